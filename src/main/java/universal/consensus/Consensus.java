/*
 * Runs one propose round of a read-then-write register protocol for a batch. The constructor finds
 * or creates the batch's RegistryReqRepl in the shared table. propose then resets the
 * acknowledgement listener, reads, chooses a value and writes it, and decides only when both steps
 * succeed.
 */
package universal.consensus;

import universal.Debug;
import universal.Decision;
import universal.Outcome;
import universal.Universal;
import universal.consensus.register.ReadResult;
import universal.consensus.register.RegistryReqRepl;
import universal.consensus.register.WriteResult;

/** Consensus class calls register to consensus propose value to system */
public class Consensus 
{
	public Universal univ;
	public int L;
	public Integer Li;
	public RegistryReqRepl registry;
	
	public Consensus(){};
	public Consensus(Universal univ, int batchno)
	{
		this.univ = univ;
		this.L = batchno;
		this.Li = new Integer(batchno);
		if(!this.univ.reg.result_registry.containsKey(Li)){
			registry = new RegistryReqRepl(univ);
			this.univ.reg.result_registry.put(Li, registry);
		};
		// Read back from the table so this instance uses the object the listeners notify, whether
		// new or already present.
		registry = (RegistryReqRepl)this.univ.reg.result_registry.get(Li);
	}
	
	/** propose function implements consensus propose */
	public Decision propose(int k, Outcome outg) 
	{
		//initialize the acklistener for new propose
		synchronized(univ.reg.getAcklistener()){
			// Must come before the read, so replies counted for an earlier proposal cannot satisfy
			// the new read's wait.
			univ.reg.getAcklistener().initialize(k, L);
		}
		Decision decisionInfo = new Decision();
		Outcome out;
		
		long startTime = System.currentTimeMillis();
		Debug.println("Consensus "+L+", propose "+k+" starting");
		ReadResult readResult = registry.read(k, L);
		if(readResult.bool){
			// When the read reports no value, the caller's value is written; otherwise the
			// reported value is adopted.
			if(readResult.out == null){
				out =  outg;
				Debug.println("The value that we want to insert "+out);
				Debug.println("Did read consensus "+L+" (read value is null)");
			}
			else {
				out =  readResult.out;
				Debug.println("Did read consensus "+L+" (read value is not null)");
			}
			
			WriteResult subResult = registry.write(k, out, L);
			// Only the write's bool decides; its permission flag is not consulted.
			if(subResult.bool){
				Debug.println("Consensus "+L+", propose "+k+" successful in "+(System.currentTimeMillis()-startTime)+"ms");
				decisionInfo.deci = true;
				decisionInfo.out = out;
				System.out.println("The request for this batch "+L+" is "+decisionInfo.out.req.retention_id);
				System.out.println("The state for this batch "+L+" is size "+decisionInfo.out.upd_or_state.upd_or_state.length);
				return decisionInfo;
			}
		}
		Debug.println("Write/read consensus "+L+" unsuccessful");
		decisionInfo.deci = false;
		decisionInfo.out = null;
		return decisionInfo;
	} 
}
