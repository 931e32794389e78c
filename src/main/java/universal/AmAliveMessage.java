/*
 * Liveness message carrying an array of epoch numbers. On the wire the common header is followed
 * by the array length and then each entry, with -1 written as the length of a null array.
 */
package universal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AmAliveMessage extends Message{

  public int epochArray[];

  public AmAliveMessage(int ep[]){
    super();
    msgType = AM_ALIVE_MSG;
    epochArray = ep; 
  }


  /**
   * Reads only the fields after the header, and returns null for a length above
   * Constants.MAX_PROCESSES. A decoded array always has MAX_PROCESSES slots, so with length 3 the
   * entries fill slots 0 to 2 and the remaining slots stay 0.
   */
  static public AmAliveMessage decode(DataInputStream dis){

    int inter[] = new int[Constants.MAX_PROCESSES];
    int epochlength;
    int si;

    try{
      epochlength = dis.readInt();
      if (epochlength > inter.length)
	return null;
      if (epochlength!=-1) {
	for (int i = 0; i < epochlength; i++) {
	    si = dis.readInt();
	    inter[i] = si;
	}
      } else 
	inter = null;
    } catch(IOException ioe){
      ioe.printStackTrace();
      return null;
    }

    return new AmAliveMessage(inter);
  }


  public byte[] encode(){
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);

    try{
      dos.writeInt(msgType);
      dos.writeInt(senderid);
      dos.writeInt(mid);

      if (epochArray!=null){
	dos.writeInt(epochArray.length);
	for (int i=0; i<epochArray.length; i++){
	  dos.writeInt(epochArray[i]);
	}
      } else dos.writeInt(-1);

      dos.close();
    } catch(IOException ioe){
      ioe.printStackTrace();
    }
    
    return baos.toByteArray();
  }


  public String toString(){
    return "AM ALIVE";
  }
}
