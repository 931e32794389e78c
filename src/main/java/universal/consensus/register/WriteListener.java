/*
 * Background thread that serves write requests for batch registers. Under the registry vector's
 * lock it takes one message, creates the batch's register if absent, and accepts the write when
 * its round is at least both the last read and the last write. An accepted write records the
 * round, the request and the response, and stores the outcome in the vector, with states at the
 * front and updates appended. It is acked with permission true; a rejected write gets a nack, sent
 * only to the replica whose pid matches the sender.
 */
package universal.consensus.register;

import universal.AckWriteMessage;
import universal.Debug;
import universal.NackWriteMessage;
import universal.Outcome;
import universal.OutcomeReqRepl;
import universal.WriteMessage;
import universal.communication.ProcessDetails;
import universal.communication.Receiver;
import universal.communication.Sender;
import universal.utils.Utils;

/** Listener for a particular class class to listen for write requests
 **/

public class WriteListener extends Thread {
	Register reg;

	public WriteListener(Register rs) {
		super("Write Listener");
		reg = rs;
	}
	
	public Receiver receiver(){
		return reg.uni.receiver;
	}

	public void run() {
		while (true) {
			writeListener();
		}
	}
	
	public Sender sender() {
		return reg.uni.sender;
	}
	
	public synchronized void writeListener(){

		WriteMessage msg;
		try {
			if (receiver().WriteBuffer == null) {
	    		wait();
			} else if (Debug.v2a(receiver().WriteBuffer).length == 0) {
	    		wait();
			}
	    } catch (InterruptedException ex) {
	    	Debug.println("Interrupted Exception in write listener ");
	    }
    
	    synchronized (reg.registry) {
	    	Object[] wv = Debug.v2a(receiver().WriteBuffer);
	    	// A wakeup with an empty buffer skips this body, and run calls again.
	    	if(wv.length != 0) {
	    		msg = (WriteMessage)wv[0];
	    		
	    		synchronized(receiver().WriteBuffer){
	    			receiver().WriteBuffer.removeElement(wv[0]);
	    		}
			    		
	    		int batchno = msg.batchno;
	    		int roundno = msg.roundno;
	    		Integer batchKey = new Integer(batchno);
	    		if(!reg.result_registry.containsKey(batchKey)){
					reg.result_registry.put(batchKey, new RegistryReqRepl(reg.uni));
				} 
	    		
	    		RegistryReqRepl rrepl = (RegistryReqRepl)(reg.result_registry.get(batchKey));
	    		
				// Non-strict: after a read sets lastread 3, a write for round 3 is accepted, while
				// a write for round 2 is rejected.
				if(rrepl.lastwrite <= roundno && rrepl.lastread <= roundno) {
				    rrepl.lastwrite = msg.roundno;
				    rrepl.out= new OutcomeReqRepl(msg.value.req, msg.value.res);
				    
					// A state goes to the front after prune_outcome_vector runs with its batch,
					// which is where ReadListener looks for it.
					if(msg.value.is_state == true){
						Utils.prune_outcome_vector(reg.registry,batchno);
						reg.registry.insertElementAt(msg.value,0);
					}
					else {
						boolean insert;
						if(reg.registry.size() > 0){
							Outcome temp = (Outcome)reg.registry.elementAt(0);
							// Updates for batches the front state already covers are not stored;
							// an update in front covers nothing.
							if (!temp.is_state || temp.after_n_req < batchno) {
								// With a front state of after_n_req 5, an update for batch 6 is
								// appended and one for batch 5 is not.
								insert = true; 
							}
							else {
								insert = false;
							}
						}
						else {
							insert = true;
						}
						if (insert) {
							reg.registry.addElement(msg.value);
						}
					}
					AckWriteMessage m = new AckWriteMessage(batchno,msg.roundno,true);
					
					for(int i=0;i<sender().processesReplicas.size();i++){
				    	if( ((ProcessDetails)sender().processesReplicas.elementAt(i)).pid==msg.senderid){
				    		ProcessDetails pd = (ProcessDetails)sender().processesReplicas.elementAt(i);
				    		sender().s_send(m,pd.address,pd.port);
				    	}
					}
				
				}
				else {
					NackWriteMessage n = new NackWriteMessage(batchno,roundno);
					for(int i=0;i<sender().processesReplicas.size();i++){
					    if( ((ProcessDetails)sender().processesReplicas.elementAt(i)).pid==msg.senderid){
					    	ProcessDetails pd = (ProcessDetails)sender().processesReplicas.elementAt(i);
					        sender().s_send(n,pd.address,pd.port);
					    }
					}
				}
	    	}
	    }
		
	}
}
