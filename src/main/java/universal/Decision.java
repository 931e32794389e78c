/*
 * Mutable holder pairing a boolean with an Outcome.
 */
package universal;

public class Decision{

    public boolean deci;
    public Outcome out;
    
    public Decision(){
    }
}
