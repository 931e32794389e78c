package universal;

import java.util.Vector;

/**
 * Store for valid values for Consensus protocol
 **/
public class OutcomeStore
{
    public Vector outcomes; //vector of Outcomes
    int i;

    public OutcomeStore() {
	outcomes = new Vector();
    }

    public synchronized StoreResult isCommitted(Request req) {
	StoreResult res = null;
	OutcomeReqRepl outc;
	

	//Strategy: linear exploration of the stored outcomes
	for(int i = 0;i < outcomes.size();i++) {
	    outc = (OutcomeReqRepl)outcomes.elementAt(i);
	    if(outc.req.retention_id==req.retention_id
	       &&outc.req.client_id.compareTo(req.client_id)==0)
		{//found outcome for req in vector of decisions
		    return new StoreResult(true,outc);
		}
	}

	//If not found, return false and clean up from outcomes whose expiration time has been reached
	//(cleaning up here because cannot presume future activity on outcome store)
	res = new StoreResult(false,null);
	if(outcomes.size()>=Constants.NUMBER_REQUEST){
	    for(int i = 0;i < outcomes.size();i++) {
		outc = (OutcomeReqRepl)outcomes.elementAt(i);
		if(outc.req.expiration_time<System.currentTimeMillis()){
		    outcomes.remove(outc);
		    i--; //the next element has shifted into index i
		}
	    }
	}
	return res;
    }


    public synchronized void setCommitted(OutcomeReqRepl result) {
	outcomes.add(outcomes.size(),result);
    }
}
