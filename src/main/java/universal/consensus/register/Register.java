/*
 * Holds one replica's register data: a vector of outcomes and a table from boxed batch number to
 * that batch's RegistryReqRepl. It also holds the three listener threads that share them, which
 * the constructor creates but does not start.
 */
package universal.consensus.register;

import java.util.Hashtable;
import java.util.Vector;

import universal.Universal;

/** Class that contails the single register and all of its listener threds*/
public class Register {
	public WriteListener writelistener;
	public ReadListener readlistener;
	public AckListener acklistener;
	public Vector registry;
	public Universal uni;
	public Hashtable result_registry;
	
	public Register(Universal unii) {
		registry = new Vector();
		result_registry = new Hashtable();
		uni = unii;
		readlistener = new ReadListener(this);
		writelistener = new WriteListener(this);
		acklistener = new AckListener(this);
	}
	
	public ReadListener getReadlistener(){
		return readlistener;
	}
	
	public WriteListener getWritelistener(){
		return writelistener;
	}
	
	public AckListener getAcklistener(){
		return acklistener;
	}

}
