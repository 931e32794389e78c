/*
 * Base for leader detectors: run calls omega forever, while subclasses choose the leader and
 * record heartbeats.
 */
package universal.leader;

import universal.AmAliveMessage;
import universal.Universal;
import universal.communication.Sender;

public abstract class Leader implements Runnable{
	public Universal uni;

	public Leader(Universal uni) {
		this.uni = uni;
	}
	//methods which need implementation
	public void run() {
		// Has no delay of its own, so any pacing must come from omega.
		while (true){
			omega();
		}
	}
	public abstract int is_leader();
	public abstract void omega();
	public abstract void receivedAmAlive(AmAliveMessage m);

	public Sender sender() {
		return uni.sender;
	}

}
