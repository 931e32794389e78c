/*
 * Acknowledgement of a read request, carrying the replier's last write number and an optional
 * Outcome. encode writes the common header (type, sender, id), then batch, round, last write, a
 * presence flag and the Outcome. decode reads only the fields after the header, because
 * Message.decode has already consumed the header and sets sender and id on the result afterwards.
 */
package universal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AckReadMessage extends ReadMessage{

  public Outcome value;
  public int lastwrite;


  public AckReadMessage(int bno, int rno, int lw, Outcome val){
    super(bno,rno);
    msgType = ACK_READ_MSG;
    value = val;
    lastwrite = lw;
  }
  
  static public ReadMessage decode(DataInputStream dis){
    int bno,rno;
    int lastwrite;
    Outcome value;
    ReadMessage res;

    try{
      bno = dis.readInt();
      rno = dis.readInt();
      lastwrite = dis.readInt();

      // A false flag stands for a null value, matching the writeBoolean(false) branch in encode.
      if (dis.readBoolean()){
	value = new Outcome();
	value.readObject(dis);
      } else
	value = null;

      res = new AckReadMessage(bno,rno,lastwrite,value);

    } catch(IOException ioe){
      // Any read error, such as a truncated buffer, gives null, which Message.decode passes on as
      // an undecodable message.
      ioe.printStackTrace();
      res = null;
    }

    return res;
  }


  public byte[] encode(){   
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    byte result[] = null;

    try{

      dos.writeInt(msgType);
      dos.writeInt(senderid);
      dos.writeInt(mid);

      dos.writeInt(batchno);
      dos.writeInt(roundno);
      dos.writeInt(lastwrite);
      if (value != null){
	dos.writeBoolean(true);
	value.writeObject(dos);
      } else 
	dos.writeBoolean(false);


      dos.flush();

      result = baos.toByteArray();

      baos.flush();
      dos.close();
      baos.close();
    } catch(IOException ioe){
      ioe.printStackTrace();
    }
    return result;

  }


  /**
   * Two acknowledgements are equal when sender, batch and round match; value and last write are
   * not compared.
   */
  public boolean equals(Object obj){
    boolean result;
    AckReadMessage m;

    if (!(obj instanceof AckReadMessage))
      return false;

    m = (AckReadMessage) obj;
    result = (m.senderid == senderid &&
	      m.batchno == batchno &&
	      m.roundno == roundno);

    return result;
  }


  public String toString(){
    return new StringBuffer("ACK READ (").append(batchno).append(", ").append(roundno).
      append(")").toString();
  }

}
