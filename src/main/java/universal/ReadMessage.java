package universal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
  * A ReadMessage is the first message sent by a proposer in Paxos. 
  */
public class ReadMessage extends Message 
{
  	public int roundno;
    public int batchno;

    public ReadMessage( int batchno, int roundno ){
		this.msgType = READ_MSG;
		this.batchno = batchno;
		this.roundno = roundno;
    }

	/**
	  * Constructs a ReadMessage object from a DataInputStream
	  * @return a new instance of the same concrete class as this object.
	  */
	public static ReadMessage decode( DataInputStream stream ){
		try{
			int nbatch = stream.readInt();
			int nround = stream.readInt();
			return new ReadMessage( nbatch, nround );
		}catch( IOException e ){e.printStackTrace(); return null; }
	}
	
	/**
	  * Writes the message fields into a ByteArrayOutputStream
	  * @return a byte array representation of the message sent over the group bus
	  */
	public byte[] encode(){
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream( o );
		try{ 
			output.writeInt( msgType );
			output.writeInt( senderid );
			output.writeInt( mid );
			output.writeInt( batchno );
			output.writeInt( roundno );
			output.close();
		}catch( IOException e ){ e.printStackTrace(); }
		
		return o.toByteArray();
    }

	/**
	  * @return true if the senderid & batchno & roundno are the same; false otherwise
	  */
	public boolean equals( Object o ){
		if( ( o instanceof ReadMessage ) == false ) return false;
		ReadMessage other = (ReadMessage)o;
		if( other.senderid == this.senderid &&
			other.batchno == this.batchno &&
			other.roundno == this.roundno ) return true;
		
		return false;
	}
	
	/**
	  * @return a readable representation of the message
	  */
	public String toString(){
		return new StringBuffer("READ (").append( this.batchno ).append(", ").append( this.roundno ).append(")").toString();
	}
}
