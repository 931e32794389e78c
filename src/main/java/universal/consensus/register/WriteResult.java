/*
 * Write outcome: bool fails on any rejection; permission fails on any refusing ack.
 */
package universal.consensus.register;

public class WriteResult {
	public boolean permission;
	public boolean bool;
	
	public WriteResult(boolean succeeded, boolean permission) {
		this.bool = succeeded;
		this.permission = permission;
	}

}
