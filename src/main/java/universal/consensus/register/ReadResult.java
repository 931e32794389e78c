/*
 * Outcome of a register read: a success flag and the value with the highest reported round.
 */
package universal.consensus.register;

import universal.Outcome;

public class ReadResult {
	public boolean bool;
	public Outcome out;
}
