// Stand-in for the host ORB: what its client and server requests share of RequestInfo.
package org.openorb.net;

import org.omg.CORBA.Any;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.TypeCode;
import org.omg.Dynamic.Parameter;
import org.omg.IOP.ServiceContext;
import org.openorb.CORBA.ORB;

/**
 * Keeps the operation and response flag; the other RequestInfo accessors throw NO_IMPLEMENT here,
 * where the standard returns their values.
 */
abstract class RequestBase extends LocalObject {
    protected final ORB orb;
    protected final String operation;
    protected final boolean responseExpected;

    RequestBase(ORB orb, String operation, boolean responseExpected) {
        this.orb = orb;
        this.operation = operation;
        this.responseExpected = responseExpected;
    }

    public String operation() {
        return operation;
    }

    public boolean response_expected() {
        return responseExpected;
    }

    public int request_id() { throw new NO_IMPLEMENT(); }

    public Parameter[] arguments() { throw new NO_IMPLEMENT(); }

    public TypeCode[] exceptions() { throw new NO_IMPLEMENT(); }

    public String[] contexts() { throw new NO_IMPLEMENT(); }

    public String[] operation_context() { throw new NO_IMPLEMENT(); }

    public Any result() { throw new NO_IMPLEMENT(); }

    public short sync_scope() { throw new NO_IMPLEMENT(); }

    public short reply_status() { throw new NO_IMPLEMENT(); }

    public org.omg.CORBA.Object forward_reference() { throw new NO_IMPLEMENT(); }

    public Any get_slot(int id) { throw new NO_IMPLEMENT(); }

    public ServiceContext get_reply_service_context(int id) { throw new NO_IMPLEMENT(); }
}
