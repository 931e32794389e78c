/*
 * Background thread that takes reply messages one at a time from the receiver's acknowledgement
 * buffer and counts those for the current proposal's round and batch. initialize resets the
 * counts. Once replies reach a majority of totalno()+1 processes, the listener notifies the
 * batch's RegistryReqRepl, whose read or write waits on itself for readcount or writecount to
 * reach that majority. Read acks also keep the value reported with the highest last-write round.
 */
package universal.consensus.register;

import universal.AckReadMessage;
import universal.AckWriteMessage;
import universal.Debug;
import universal.Message;
import universal.Outcome;
import universal.ReadMessage;
import universal.Universal;
import universal.WriteMessage;
import universal.communication.Receiver;
import universal.communication.Sender;

/** Listener for a particular class class to listen for read and write aknowledgements
	@see ReadListener
 */
public class AckListener extends Thread
{
	public int roundno;
	public int batchno;
	public boolean readrecvd;
	public boolean writerecvd;
	public int ackreadcount;
	public int nackreadcount;
	public int ackwritecount;
	public int nackwritecount;
	public int falsepermissioncount;
	
	public int readcount;
	public int writecount;
	/**
	 * Starts at 0, so acks from a register never written (lastwrite 0) leave
	 * remember_highest_k_out null.
	 */
	public int remember_highest_k_value;
	public Outcome remember_highest_k_out;

	private String filename;
	protected Universal uni;
	Register reg;

	public AckListener(Register rs)
	{
		
		super("Acknowledgement Listener");
		reg = rs;
	}

	public void initialize(int roundno, int batchno)
	{
		this.roundno = roundno;
		this.batchno = batchno;
		remember_highest_k_value = 0;
		remember_highest_k_out = null;
		readrecvd = false;
		writerecvd = false;
		ackreadcount = 0;
		nackreadcount = 0;
		// -1 marks no reply yet; the first matching reply sets it to 1, so afterwards it equals
		// the number of matching replies.
		readcount = -1;
		ackwritecount = 0;
		nackwritecount= 0;
		writecount = -1;
		falsepermissioncount = 0;
	}
	
	public synchronized void ackListener()
	{
	    try {
			if (receiver().AckBuffer == null) {
				// Waits on this listener while the buffer is empty; a wakeup with the buffer still
				// empty returns at the length check below, and run calls again.
				wait();
			} else if (Debug.v2a(receiver().AckBuffer).length == 0) {
				wait();
			}

		} catch (InterruptedException ex) {
			ex.printStackTrace();
			System.err.println("Interrupted Exception in read listener ");
		}
		Object[] av = Debug.v2a(receiver().AckBuffer);
		if (av.length == 0) return;
		Message m = (Message)av[0];
		synchronized(receiver().AckBuffer) {
			System.out.println("The size of ackbuffer is "+receiver().AckBuffer.size()+"I remove one element");
			receiver().AckBuffer.removeElement(av[0]);
		}
	
		synchronized(this){
						
			if(m instanceof ReadMessage){
			    ReadMessage a = (ReadMessage)m;
		
				int batchno = a.batchno;
				int roundno = a.roundno;
				Integer batchKey = new Integer(batchno);

				// Replies for another round or batch are removed from the buffer but never
				// counted, so late answers to an earlier proposal are ignored.
				if(roundno == this.roundno && batchno == this.batchno){
				    if (readcount == -1)
				        readcount = 1;
				    else {readcount++;} 

				    if(!readrecvd){
				
				    	if(a instanceof AckReadMessage){

				            AckReadMessage ackmsg = (AckReadMessage)a;
						
				            if(ackmsg.lastwrite > remember_highest_k_value){
				            	remember_highest_k_value = ackmsg.lastwrite;
				            	Debug.println("I am writing in the registry for the value "+roundno+" with remenber Highest k value"+ackmsg.value);
				            	remember_highest_k_out = ackmsg.value; 
				            	ackreadcount++;	
				            }	
				    	}
				    	else{
				    		nackreadcount++;
				    	}	

				    	// Majority of totalno()+1 processes: totalno 4 gives ceil(5/2) = 3,
				    	// totalno 3 gives 2. RegistryReqRepl.read uses the same formula, so this
				    	// notify matches its wait condition.
				    	int readacceptance = (int)Math.ceil((float)(sender().totalno()+1)/2);	
				    	if (readcount < readacceptance){
				            Debug.println("Read batch "+batchno+", round "+roundno+" received "+readcount+" ack/nack read out of "+readacceptance);
				    	}
				    	else {
				            // After the majority, ack and nack tallies stop changing, though
				            // readcount still grows.
				            readrecvd = true;
				            synchronized((RegistryReqRepl)reg.result_registry.get(batchKey)){
				                ((RegistryReqRepl)reg.result_registry.get(batchKey)).notify();
				            }	
				    	}    
				    }
				}
			}
			else{

			    WriteMessage a = (WriteMessage)m;
			    int batchno = a.batchno;
			    int roundno = a.roundno;
			    Integer batchKey = new Integer(batchno);
			
			    if(roundno == this.roundno && batchno == this.batchno){
				if(writecount == -1)
				    writecount = 1;
				else
				    {writecount++;} 
				if(!writerecvd){
				    if(a instanceof AckWriteMessage){
						ackwritecount++;
						Debug.println("Take in consideration this Ackwrite message");
						// A write ack refusing permission still counts as an ack;
						// falsepermissioncount lets the writer report success without permission.
						if (!((AckWriteMessage)a).permission){
				     		falsepermissioncount++;
						}    
				    }
				    else{
						nackwritecount++;
				    }

					int writeacceptance = (int)Math.ceil((float)(sender().totalno()+1)/2); 
				    if (writecount < writeacceptance){
				        Debug.println("Write batch "+batchno+", round "+roundno+" received "+writecount+" ack/nack write out of "+writeacceptance);
				    }
				    else {
						writerecvd = true;
						synchronized((RegistryReqRepl)reg.result_registry.get(batchKey)) {
					    	((RegistryReqRepl)reg.result_registry.get(batchKey)).notify();
						}
					}
						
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
		while(true){
	 	    ackListener();
		}	    
	}

	public Sender sender() {
		return reg.uni.sender;
	}

}
