// Stand-in for the host ORB's CDR input stream: JacORB's, under the host's name.
package org.openorb.iiop;

public class CDRInputStream extends org.jacorb.orb.CDRInputStream {
    public CDRInputStream(org.omg.CORBA.ORB orb, byte[] buffer) {
        super(orb, buffer);
    }
}
