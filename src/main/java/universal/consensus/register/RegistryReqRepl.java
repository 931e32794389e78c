/*
 * Per-batch register holding the last read and write rounds and the last written request and
 * response, plus the client side of the protocol. read and write broadcast a message, wait on this
 * object until the shared AckListener has counted a majority of replies, then turn its tallies
 * into a result. AckListener.initialize must run first so that the counts belong to the current
 * round.
 */
package universal.consensus.register;

import universal.Debug;
import universal.Outcome;
import universal.OutcomeReqRepl;
import universal.ReadMessage;
import universal.Universal;
import universal.WriteMessage;
import universal.communication.Sender;

/** Consists of a single R/W shared register */

public class RegistryReqRepl {
	public int lastread;
	public int lastwrite;
	public OutcomeReqRepl out;
	public Universal uni;
	
	public RegistryReqRepl(Universal uni1){
		lastread = 0; lastwrite = 0;
		uni = uni1;
	}
	
	/** method involked to read from register */
	public synchronized ReadResult read(int roundno, int k) {
	
		ReadResult readresult = new ReadResult();
	
		ReadMessage msg = new ReadMessage(k,roundno);
		sender().s_send(msg,sender().processesReplicas);
		try {
			// With a single process there is no wait, and the result comes from whatever the
			// listener's counts already hold.
			if (sender().totalno()!=1){
				int acceptance = (int)Math.ceil((float)(sender().totalno()+1) / 2);
				while (acklistener().readcount < acceptance) {
					Debug.println("Registry "+k+" only received "+acklistener().readcount+" ack/nack read out of "+acceptance+", waiting...");
					wait();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			System.err.println("Interrupted Exception caught");
		}
	
	
		// One rejection fails the read, even when a majority acked.
		if (acklistener().nackreadcount >= 1){
			
			readresult.bool = false;
			return readresult;
		}
	
		readresult.bool = true;
		readresult.out = acklistener().remember_highest_k_out;
	
		return readresult;
	}

	public Sender sender() {
		return uni.sender;
	}
	
	public AckListener acklistener() {
		return uni.reg.getAcklistener();
	}
	
	
	/** method involked to write to register */
	public synchronized WriteResult write(int roundno, Outcome out, int k) {
	
		WriteMessage msg = new WriteMessage(k,roundno,out);
		sender().s_send(msg,sender().processesReplicas);
		try {
			if (sender().totalno() != 1 && sender().totalno()!=0){
				int acceptance = (int)Math.ceil((float)(sender().totalno()+1) / 2);
				while (acklistener().writecount < acceptance) {
					Debug.println("Registry "+k+" only received "+acklistener().writecount+" ack/nack write, waiting...");
					wait();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// A rejection fails the write outright; an ack refusing permission yields success without
		// permission.
		if (acklistener().nackwritecount >= 1){
			Debug.println(uni+" received nackWrite, so decision false");
			return new WriteResult(false,false);
		}
		else if (acklistener().falsepermissioncount >= 1) {
			Debug.println(uni+" received all ackWrites but false permission");
			return new WriteResult(true, false);  
		}
		Debug.println(uni+" received all ackWrites and true permission");
	
		return new WriteResult(true, true); 
	
	}
		
}
