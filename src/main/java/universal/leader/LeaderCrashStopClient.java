package universal.leader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import universal.AmAliveMessage;
import universal.Constants;
import universal.Debug;
import universal.UniversalClientCrashStop;
import universal.communication.ProcessDetails;
import universal.communication.ReceiverClient;

/**
 * Client-side failure detector: suspects servers silent longer than their delta and picks the
 * lowest trusted pid as leader.
 */
public class LeaderCrashStopClient implements Runnable {
	public trustListElement[] trustList;
	UniversalClientCrashStop uniClient;

	protected class trustListElement {
		protected boolean trusted=true;
		protected int epoch=0;
		protected long lastReceivingTime=System.currentTimeMillis();
		protected long delta=Constants.INITIAL_MAX_DELTA; // value that is increased when a process
		                       //sends us a message, after we decided it had crashed

		public trustListElement() {}
	}
		
		public LeaderCrashStopClient(UniversalClientCrashStop uniClient) {
			this.uniClient = uniClient;
			initialize(false);
		}

		public void initialize(boolean b) {
			// Indexed directly by pid, so every pid must lie in 0..29.
			trustList= new trustListElement[Constants.MAX_PROCESSES]; //could be a vector, but arrayList just as good
			for (int i=0;i<trustList.length;i++){
				trustList[i]=new trustListElement();
			}
				
			// start the leader thread
			new Thread(this, "Leader").start();
		}
		//methods which need implementation
		public void run() {
			while (true){
				omega();
			}
		}

		public String is_leader(){
			// Starting at totalno means a trusted pid is chosen only if it is below totalno.
			int leader=receiverClient().totalno();
			boolean found=false;
			String ApplicationRef=null; 
			// Keeps scanning until some process is trusted; while none is, this call does not
			// return.
			while(!(found)){
			for (int i=receiverClient().totalno()-1;i>=0;i--){
				int no=((ProcessDetails)receiverClient().processes.elementAt(i)).pid;
				if (trustList[no].trusted){
					found=true;
					if (no< leader)
						leader=no;
				}
			}
			}
			for (int i=receiverClient().totalno()-1;i>=0;i--){
				if (((ProcessDetails)receiverClient().processes.elementAt(i)).pid==leader){
					String ServerName=((ProcessDetails)receiverClient().processes.elementAt(i)).address.getHostName();
					try {
						// Reads only the first line of "<hostname>Application.ref", relative to
						// the working directory.
						String filename=ServerName.concat("Application.ref");
						try {
							FileInputStream refFile = new FileInputStream(filename);
							BufferedReader fr = new BufferedReader(new InputStreamReader(refFile));
							ApplicationRef = fr.readLine();
							refFile.close();
						} catch (FileNotFoundException d) {
							System.out.println("Can't read the file");
						}
					} catch (IOException e) {
						System.err.println("Can't read from `" + e.getMessage() + "'");
						System.exit(1);
					}
				}
			}
				Debug.println("Leader for is " + leader);
			
			// Null when no process has the chosen pid or its file is missing.
			return ApplicationRef;
		}//is_leader

		public synchronized void omega() {
			try {
				Thread.sleep(Constants.OMEGA_DELTA);
			} catch (InterruptedException e) {
				e.printStackTrace();
				System.err.println("Interrupted exception in omega");
			}
			//i want to see for each process in my list whether I received a message lately
			for (int i=0;i<receiverClient().processes.size();i++){
				int no=((ProcessDetails)receiverClient().processes.elementAt(i)).pid;
				// For example, with delta 4500 and the last message at t=0, the process is
				// suspected at the first check after t=4500. The entry's lock keeps a heartbeat
				// from landing between the check and the suspicion.
				synchronized (trustList[no]) {
					if (trustList[no].lastReceivingTime<  (System.currentTimeMillis()-trustList[no].delta)){
						trustList[no].trusted=false;
					}					
				}
			}
					
		}//omega

		public void receivedAmAlive(AmAliveMessage m){
			Debug.println("The message received was from " + m.senderid);
			//wait until the receiver client is set
			while (receiverClient()==null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Sender ids outside the trust list are ignored rather than indexed.
			if (m.senderid<0 || m.senderid>=trustList.length)
				return;
			synchronized (trustList[m.senderid]) {
				trustList[m.senderid].lastReceivingTime=System.currentTimeMillis(); // maybe there's a better way to compute this
				if (trustList[m.senderid].trusted== false){
					trustList[m.senderid].trusted=true;
					// Each false suspicion widens that process's timeout by 500 ms: 4500, 5000, 5500
					// and so on.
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
		
		public ReceiverClient receiverClient(){
			return uniClient.receiverClient;
		}
}
