/*
 * Pairs a message with the address and port it is resent to. equals matches only when the message
 * and address are the same objects and the ports are equal.
 */
package universal.communication;

import java.net.InetAddress;

import universal.Message;

public class RetransmittedMessage {
	
	Message m;
	InetAddress address;
	int port;
	
	public RetransmittedMessage(Message m, InetAddress address, int port){
		this.m=m;
		this.address=address;
		this.port = port;
	}
	
	public boolean equals(Object obj){
		if (obj instanceof RetransmittedMessage){
			RetransmittedMessage other = (RetransmittedMessage)obj;
			return ((m == other.m) &&
					(address == other.address) &&
					(port == other.port));
		} 
		return false;
	}
	
	public String toString(){
		return "RE-"+m.toString();
	}

}
