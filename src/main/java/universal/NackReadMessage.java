package universal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
  * A NackReadMessage is a message sent by an acceptor to a proposer in Paxos. 
  */
public class NackReadMessage extends ReadMessage
{
    public NackReadMessage( int batchno, int roundno ){
		super( batchno, roundno );
		this.msgType = NACK_READ_MSG;
    }

	/**
	  * Constructs a NackReadMessage object from a DataInputStream
	  * @return a new instance of the same concrete class as this object.
	  */
	public static ReadMessage decode( DataInputStream stream ){
		try{
			int nbatch = stream.readInt();
			int nround = stream.readInt();
			return new NackReadMessage( nbatch, nround );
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
		if( ( o instanceof NackReadMessage ) == false ) return false;
		NackReadMessage other = (NackReadMessage)o;
		if( other.senderid == this.senderid &&
			other.batchno == this.batchno &&
			other.roundno == this.roundno ) return true;
		
		return false;
	}

	/**
	  * @return a readable representation of the message
	  */
	public String toString(){
		return new StringBuffer("NACK READ (").append( this.batchno ).append(", ").append( this.roundno ).append(")").toString();
	}
}
