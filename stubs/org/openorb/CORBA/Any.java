// Stand-in for the host ORB's Any: only the helpers' instanceof check names it; the stand-in ORB
// makes JacORB's anys, so that check is false and the helpers read the value from its stream.
package org.openorb.CORBA;

public abstract class Any extends org.omg.CORBA.Any {
}
