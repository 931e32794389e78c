// Stand-in for the host ORB's singleton (ORBSingletonClass): JacORB's, under the host's name.
package org.openorb.CORBA;

public class ORBSingleton extends org.jacorb.orb.ORBSingleton {
}
