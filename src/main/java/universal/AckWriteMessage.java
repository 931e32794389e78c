/*
 * Acknowledgement of a write request that tells the sender whether the write was permitted. encode
 * emits the common header followed by batch, round and the permission flag. decode reads only
 * those last three fields, because Message.decode has already read the header and sets sender and
 * id on the result.
 */
package universal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AckWriteMessage extends WriteMessage{

  public boolean permission;

  public AckWriteMessage(int bno, int rno, boolean res){
    super();
    msgType = ACK_WRITE_MSG;
    batchno = bno;
    roundno = rno;
    permission = res;
  }


  static public WriteMessage decode(DataInputStream dis){
    WriteMessage result;
    int b,r;
    boolean p;

    try{
      b = dis.readInt();
      r = dis.readInt();
      p = dis.readBoolean();
      result = new AckWriteMessage(b,r,p);
    } catch(IOException ioe){
      ioe.printStackTrace(); return null;
    }

    return result;
  }


  public byte[] encode(){
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);

    try{
      dos.writeInt(msgType);
      dos.writeInt(senderid);
      dos.writeInt(mid);

      dos.writeInt(batchno);
      dos.writeInt(roundno);
      dos.writeBoolean(permission);
      // Closing flushes the DataOutputStream before the underlying buffer is read below.
      dos.close();
    } catch(IOException ioe){
      ioe.printStackTrace();
    }

    return baos.toByteArray();
  }

  /**
   * The permission flag plays no part in equality: sender, batch and round alone decide it.
   */
  public boolean equals(Object obj){
    boolean result;
    AckWriteMessage m;

    if (!(obj instanceof AckWriteMessage))
      return false;

    m = (AckWriteMessage) obj;
    result = (m.senderid == senderid &&
	      m.batchno == batchno &&
	      m.roundno == roundno);

    return result;
  }


  public String toString(){
    return new StringBuffer("ACK WRITE (").append(batchno).append(", ").append(roundno).
      append(", ").append(permission).append(")").toString();

  }

}
