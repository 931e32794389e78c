/*
 * Background thread that serves other replicas' read requests for a batch's register. It takes one
 * message from the receiver's read buffer and creates the batch's RegistryReqRepl if absent. It
 * accepts the read only when the round is newer than both the last read and the last write
 * recorded there. An accepted read raises lastread and is acked with the last write round and an
 * outcome built from the stored request, response and a state from the registry vector. Any other
 * read gets a nack, and each reply goes only to the replica whose pid matches the sender.
 */
package universal.consensus.register;

import universal.AckReadMessage;
import universal.Debug;
import universal.NackReadMessage;
import universal.Outcome;
import universal.ReadMessage;
import universal.communication.ProcessDetails;
import universal.communication.Receiver;
import universal.communication.Sender;
import universal.utils.Utils;

/** Listener for a particular class class to listen for read requests
 **/
 
public class ReadListener extends Thread 
{
	Register reg;

	public ReadListener(Register rs)
	{
		 super("Read Listener");
		 reg = rs;
	}
	
	
	
	public synchronized void readListener(){
		// True when this read is the first message seen for the batch; no write has been stored
		// for it then, nor while rrepl.out is null.
		boolean newReg = false;
		try {
			if (receiver().ReadBuffer == null) {
	    		wait();
			} else if (Debug.v2a(receiver().ReadBuffer).length == 0) {
	    		wait();
			}
	    } catch (InterruptedException ex) {
	    	ex.printStackTrace();
	    	System.err.println("Interrupted Exception in read listener ");
	    }
    
	    
	    Object[] rv = Debug.v2a(receiver().ReadBuffer);
	    if (rv.length == 0) return;
	    ReadMessage msg =(ReadMessage)rv[0];
	    
	    synchronized(receiver().ReadBuffer){
	    	receiver().ReadBuffer.removeElement(rv[0]);
	    }
	    
	    
		
			int batchno = msg.batchno;
			int roundno = msg.roundno;
			Integer batchKey = new Integer(batchno);
			// Holding the registry vector's lock serialises this with WriteListener, which takes
			// the same lock while changing registers and the vector.
			synchronized(reg.registry) {
				if(!reg.result_registry.containsKey(batchKey)){
					newReg = true;
					reg.result_registry.put(batchKey, new RegistryReqRepl(reg.uni));
				}
			    	
				
				RegistryReqRepl rrepl = (RegistryReqRepl)reg.result_registry.get(batchKey);
				
				// Strict comparison: with lastread 3, another read for round 3 is rejected, while
				// round 4 is accepted and sets lastread to 4.
				if(rrepl.lastwrite < roundno && rrepl.lastread < roundno){
					rrepl.lastread = roundno;
					
					int after_n_req;
					Outcome last_reg = null;
					Outcome new_reg;
					// The front entry's after_n_req chooses which state goes with the reply; -1
					// stands for an empty vector, and then no value is sent.
					if (reg.registry.size() > 0){
						last_reg = (Outcome)reg.registry.elementAt(0);
						after_n_req = last_reg.after_n_req;
					} else {
						after_n_req = -1;
					}
					System.out.println("K is "+batchno+" and after_req is "+after_n_req);
					if (after_n_req > -1){
						// With front after_n_req 5, batch 3 pairs the stored request and response
						// with the front state, while batch 5 uses the entry Utils.elementAt
						// returns for batch 5.
						if(batchno < after_n_req){
							if (newReg || rrepl.out == null){
								new_reg = null;
							} else {
								new_reg = new Outcome(rrepl.out.req, rrepl.out.res, last_reg.upd_or_state, last_reg.is_state, last_reg.after_n_req);
							}
						} else {
							if (newReg || rrepl.out == null){
								new_reg = null;}
							else {
								new_reg = Utils.elementAt(reg.registry, batchno);
								if (new_reg == null)
									new_reg = null;
								else
									new_reg = new Outcome(rrepl.out.req, rrepl.out.res, new_reg.upd_or_state, new_reg.is_state, new_reg.after_n_req);
							}		
						}
						
					} else {
						new_reg = null;
					}
					
					AckReadMessage message = new AckReadMessage(batchno, roundno,rrepl.lastwrite, new_reg);

					for(int i=0;i<sender().processesReplicas.size();i++){
					    if( ((ProcessDetails)sender().processesReplicas.elementAt(i)).pid==msg.senderid){
					    	ProcessDetails pd = (ProcessDetails)sender().processesReplicas.elementAt(i);
					        sender().s_send(message,pd.address,pd.port);
					    }
					}

				}else{
					NackReadMessage message = new NackReadMessage(batchno,roundno);
					
					for(int i=0;i<sender().processesReplicas.size();i++){
					    if( ((ProcessDetails)sender().processesReplicas.elementAt(i)).pid==msg.senderid){
					    	ProcessDetails pd = (ProcessDetails)sender().processesReplicas.elementAt(i);
					        sender().s_send(message,pd.address,pd.port);
					    }
					}	
				}

	    	}			
	}
	
	public Receiver receiver(){
		return reg.uni.receiver;
	}

	public void run()
	{
		while(true) {     	    
			readListener();    	    
		}
	}

	public Sender sender() {
		return reg.uni.sender;
	}
	
     
}
