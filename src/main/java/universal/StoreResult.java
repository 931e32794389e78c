/*
 * Pairs a boolean outcome with an OutcomeReqRepl, both set at construction.
 */
package universal;

public class StoreResult {
    public boolean bool;
    OutcomeReqRepl req_repl;

    public StoreResult(boolean bool, OutcomeReqRepl req_repl) {
	this.bool=bool;
	this.req_repl=req_repl;
    }

}
