// Stand-in for the host ORB's DII request: its arguments go out through the target's delegate,
// so the client interceptors see it as they see a stub's call.
package org.openorb.CORBA.dii;

import org.omg.CORBA.Any;
import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.Environment;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public class Request extends org.omg.CORBA.Request {
    private final org.omg.CORBA.Object target;
    private final String operation;
    private final NVList arguments;

    /**
     * The result, environment, exception and context lists and ORB are dropped in this stub, where
     * a real Request keeps them for its accessors.
     */
    public Request(org.omg.CORBA.Object target, String operation, NVList arguments, NamedValue result,
            Environment env, ExceptionList exceptions, ContextList contexts, ORB orb) {
        this.target = target;
        this.operation = operation;
        this.arguments = arguments;
    }

    public void send_oneway() {
        org.openorb.CORBA.Delegate delegate = (org.openorb.CORBA.Delegate) ((ObjectImpl) target)._get_delegate();
        OutputStream out = delegate.request(target, operation, false);
        try {
            // Every argument is written whatever its flags, where a DII request sends only in and
            // inout ones.
            for (int i = 0; i < arguments.count(); i++)
                arguments.item(i).value().write_value(out);
            delegate.invoke(target, out);
        } catch (org.omg.CORBA.Bounds | ApplicationException e) {
            throw new org.omg.CORBA.BAD_PARAM(e.toString());
        }
    }

    public org.omg.CORBA.Object target() { throw new NO_IMPLEMENT(); }

    public String operation() { throw new NO_IMPLEMENT(); }

    public NVList arguments() { throw new NO_IMPLEMENT(); }

    public NamedValue result() { throw new NO_IMPLEMENT(); }

    public Environment env() { throw new NO_IMPLEMENT(); }

    public ExceptionList exceptions() { throw new NO_IMPLEMENT(); }

    public ContextList contexts() { throw new NO_IMPLEMENT(); }

    public void ctx(Context c) { throw new NO_IMPLEMENT(); }

    public Context ctx() { throw new NO_IMPLEMENT(); }

    public Any add_in_arg() { throw new NO_IMPLEMENT(); }

    public Any add_named_in_arg(String name) { throw new NO_IMPLEMENT(); }

    public Any add_inout_arg() { throw new NO_IMPLEMENT(); }

    public Any add_named_inout_arg(String name) { throw new NO_IMPLEMENT(); }

    public Any add_out_arg() { throw new NO_IMPLEMENT(); }

    public Any add_named_out_arg(String name) { throw new NO_IMPLEMENT(); }

    public void set_return_type(TypeCode tc) { throw new NO_IMPLEMENT(); }

    public Any return_value() { throw new NO_IMPLEMENT(); }

    public void invoke() { throw new NO_IMPLEMENT(); }

    public void send_deferred() { throw new NO_IMPLEMENT(); }

    public void get_response() { throw new NO_IMPLEMENT(); }

    public boolean poll_response() { throw new NO_IMPLEMENT(); }
}
