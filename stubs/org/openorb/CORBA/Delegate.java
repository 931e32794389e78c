// Stand-in for the host ORB's client-side delegate: what a generated stub or a DII request calls on
// an object reference made from an IOR.
package org.openorb.CORBA;

import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.IOP.IOR;
import org.openorb.net.ClientRequest;

public class Delegate extends org.omg.CORBA.portable.Delegate {
    private final ORB orb;
    private final IOR ior;

    Delegate(ORB orb, IOR ior) {
        this.orb = orb;
        this.ior = ior;
    }

    static org.omg.CORBA.Object reference(ORB orb, IOR ior) {
        ObjectImpl obj = new ObjectImpl() {
            public String[] _ids() {
                return new String[] {ior.type_id};
            }
        };
        obj._set_delegate(new Delegate(orb, ior));
        return obj;
    }

    public IOR ior() {
        return ior;
    }

    /**
     * Answers from the IOR's type id alone; a delegate in a full ORB asks the server with a remote
     * _is_a call when the id differs.
     */
    public boolean is_a(org.omg.CORBA.Object self, String id) {
        return id.equals(ior.type_id) || id.equals("IDL:omg.org/CORBA/Object:1.0");
    }

    public OutputStream request(org.omg.CORBA.Object self, String operation, boolean responseExpected) {
        return new ClientRequest(orb, ior, operation, responseExpected).arguments;
    }

    public InputStream invoke(org.omg.CORBA.Object self, OutputStream arguments) throws ApplicationException {
        return ((ClientRequest.Arguments) arguments).request().send();
    }

    public void releaseReply(org.omg.CORBA.Object self, InputStream reply) {
    }

    public org.omg.CORBA.InterfaceDef get_interface(org.omg.CORBA.Object self) { throw new NO_IMPLEMENT(); }

    public org.omg.CORBA.Object get_interface_def(org.omg.CORBA.Object self) { throw new NO_IMPLEMENT(); }

    public String repository_id(org.omg.CORBA.Object self) { throw new NO_IMPLEMENT(); }

    /**
     * Throws in this stub; in the Java mapping a delegate's duplicate returns the same reference.
     */
    public org.omg.CORBA.Object duplicate(org.omg.CORBA.Object self) { throw new NO_IMPLEMENT(); }

    public void release(org.omg.CORBA.Object self) { throw new NO_IMPLEMENT(); }

    public boolean non_existent(org.omg.CORBA.Object self) { throw new NO_IMPLEMENT(); }

    public boolean is_equivalent(org.omg.CORBA.Object self, org.omg.CORBA.Object other) { throw new NO_IMPLEMENT(); }

    public int hash(org.omg.CORBA.Object self, int max) { throw new NO_IMPLEMENT(); }

    public org.omg.CORBA.Request create_request(org.omg.CORBA.Object self, org.omg.CORBA.Context ctx, String op,
            org.omg.CORBA.NVList args, org.omg.CORBA.NamedValue result) { throw new NO_IMPLEMENT(); }

    public org.omg.CORBA.Request create_request(org.omg.CORBA.Object self, org.omg.CORBA.Context ctx, String op,
            org.omg.CORBA.NVList args, org.omg.CORBA.NamedValue result, org.omg.CORBA.ExceptionList exceptions,
            org.omg.CORBA.ContextList contexts) { throw new NO_IMPLEMENT(); }

    public org.omg.CORBA.Request request(org.omg.CORBA.Object self, String operation) { throw new NO_IMPLEMENT(); }
}
