package universal.leader;

import universal.AmAliveMessage;
import universal.Constants;
import universal.Debug;
import universal.Universal;
import universal.communication.ProcessDetails;

/**
 * Server-side detector: every 4 s broadcasts its epochs in an AmAlive and suspects replicas silent
 * longer than their delta.
 */
public class LeaderCrashStopServer extends Leader{
	
	public trustListElement[] trustList;

	protected class trustListElement {
		protected boolean trusted=true;
		protected int epoch=0;
		protected long lastReceivingTime=System.currentTimeMillis();
		protected long delta=Constants.INITIAL_MAX_DELTA; // value that is increased when a process
		                       //sends us a message, after we decided it had crashed

		public trustListElement() {}
	}
	
	public LeaderCrashStopServer(Universal uni) {
		super(uni);
		initialize(false);
	}

		public void initialize(boolean b) {
			trustList= new trustListElement[Constants.MAX_PROCESSES]; //could be a vector, but arrayList just as good
			for (int i=0;i<trustList.length;i++){
				trustList[i]=new trustListElement();
			}
				
			// start the leader thread
			new Thread(this, "Leader").start();
		}

		/**
		 * The leader is the lowest trusted replica pid below totalno; if none qualifies, totalno
		 * itself is returned.
		 */
		public int is_leader(){
			int leader=sender().totalno();
			for (int i=sender().totalno()-1;i>=0;i--){
				int no=((ProcessDetails)sender().processesReplicas.elementAt(i)).pid;
				if (trustList[no].trusted){
					if (no< leader)
						leader=no;
				}
			}
				Debug.println("Leader is :" +leader);
			return leader;
		}//is_leader
		
	public synchronized void omega() {
		
			try {
				Thread.sleep(Constants.OMEGA_DELTA);
			} catch (InterruptedException e) {
				e.printStackTrace();
				System.err.println("Interrupted exception in omega");
			}
			// A copy of the epochs, sized like the trust list, so the sent array does not share
			// the trust entries.
			int [] auxepoch=new int[Constants.MAX_PROCESSES];
			
			for (int i=0;i<trustList.length;i++){
				auxepoch[i]=trustList[i].epoch;
			}
			//send a message to everyone imAlive
			AmAliveMessage m= new AmAliveMessage(auxepoch);
			// Sent to processes, while the suspicion check below covers processesReplicas.
			sender().send(m, sender().processes);
			
			
			//i want to see for each process in my list whether I received a message lately
			for (int i=0;i<sender().processesReplicas.size();i++){
				int no=((ProcessDetails)sender().processesReplicas.elementAt(i)).pid;
				// The entry's lock keeps a heartbeat from landing between the check and the suspicion.
				synchronized (trustList[no]) {
					if (trustList[no].lastReceivingTime<  (System.currentTimeMillis()-trustList[no].delta)){
						trustList[no].trusted=false;
					}					
				}
			}
			// A process never suspects itself, even without messages from itself.
			trustList[sender().pid].trusted=true;
					// Recomputed after the timeout pass, so the logged leader reflects this round.
					is_leader();
		}//omega

		public void receivedAmAlive(AmAliveMessage m){
			Debug.println("the message received was from" + m.senderid);
			//i have to check whether the sender is not null
			while (sender()==null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (m.senderid<0 || m.senderid>=trustList.length)
				return;
			synchronized (trustList[m.senderid]) {
				trustList[m.senderid].lastReceivingTime=System.currentTimeMillis(); // maybe there's a better way to compute this
				if (trustList[m.senderid].trusted== false){
					trustList[m.senderid].trusted=true;
					// Each false suspicion adds 500 ms to that replica's timeout.
					trustList[m.senderid].delta+=500;
				}
			}
			if (m.epochArray==null)
				return;
			// Epochs merge by per-index maximum, so they never decrease.
			for(int i=0;i<m.epochArray.length && i<trustList.length;i++){
				if (trustList[i].epoch<m.epochArray[i])
					trustList[i].epoch=m.epochArray[i];
						
			}
		}//receivedAmAlive
		
	

	
}
