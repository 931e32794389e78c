/*
 * Base of the protocol messages and their binary codec. Every encoded message starts with three
 * ints: type, sender id and message id. decode reads these, hands the rest of the buffer to the
 * matching subclass decoder, then copies sender and id onto the result. An unknown type or a
 * failed subclass decode gives null. Subclasses override encode to append their own fields after
 * the same header.
 */
package universal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public abstract class Message implements Serializable {
  
  /**
   * Both stay -1 until set, for example by decode after a successful read.
   */
  public int senderid = -1;
  public int mid = -1;
  public int msgType;

  public final static int ACK_READ_MSG = 1;
  public final static int ACK_WRITE_MSG = 2;
  public final static int AM_ALIVE_MSG = 3;
  public final static int NACK_READ_MSG = 11;
  public final static int NACK_WRITE_MSG = 12;
  public final static int READ_MSG = 15;
  public final static int WRITE_MSG = 19;
  
  
  static public Message decode(byte[] b){
    int t = -1, s = -1,m = -1;

    Message res = null;

    ByteArrayInputStream bais = new ByteArrayInputStream(b); 
    DataInputStream dis = new DataInputStream(bais);
    
    try{
      t = dis.readInt();
      s = dis.readInt();
      m = dis.readInt();

      // A type with no case, such as 7, leaves res null, so decode returns null.
      switch (t){
      case Message.ACK_READ_MSG:
	res = AckReadMessage.decode(dis);
	break;
      case Message.ACK_WRITE_MSG:
	res = AckWriteMessage.decode(dis);
	break;
      case Message.AM_ALIVE_MSG:
	res = AmAliveMessage.decode(dis);
	break;
      case Message.NACK_READ_MSG:
	res = NackReadMessage.decode(dis);
	break;
      case Message.NACK_WRITE_MSG:
	res = NackWriteMessage.decode(dis);
	break;
      case Message.READ_MSG:
	res = ReadMessage.decode(dis);
	break;
      case Message.WRITE_MSG:
	res = WriteMessage.decode(dis);
	break;
      }
      
      if (res != null){
	res.senderid = s;
	res.mid = m;
      } else {
	dis.close();
	bais.close();
      }
      
    } catch (IOException ioe){
      // A buffer shorter than the 12-byte header ends here with res still null.
      ioe.printStackTrace();
    }

    return res;
  }


  public byte[] encode(){
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    
    try{
      dos.writeInt(msgType);
      dos.writeInt(senderid);
      dos.writeInt(mid);
      
    } catch (IOException ioe){
      ioe.printStackTrace();
    }
    
    return baos.toByteArray();
  }



  public int msgId(){
    return mid;
  }

  public int msgType(){
    return msgType;
  }
  
}
