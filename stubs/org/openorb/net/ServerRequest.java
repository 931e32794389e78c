// Stand-in for the host ORB's server request: reads one request from a connection, runs the server
// interceptors and the servant, and writes the reply back unless the call is oneway.
package org.openorb.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.jacorb.orb.CDROutputStream;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.Policy;
import org.omg.CORBA.STOP_REQUESTException;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.SUCCESSFUL;
import org.omg.PortableInterceptor.SYSTEM_EXCEPTION;
import org.omg.PortableInterceptor.ServerRequestInfo;
import org.omg.PortableInterceptor.ServerRequestInterceptor;
import org.omg.PortableInterceptor.USER_EXCEPTION;
import org.omg.PortableServer.Servant;
import org.openorb.CORBA.ORB;
import org.openorb.iiop.CDRInputStream;

/**
 * Reads a request in the framing ClientRequest writes, runs the server interceptors and the
 * servant, and answers with a status and a CDR body; a system exception travels as class name,
 * minor code and completion status rather than in a GIOP reply.
 */
public class ServerRequest extends RequestBase implements ServerRequestInfo, ResponseHandler {
    private final Servant servant;
    private final List<ServiceContext> contexts = new ArrayList<>();
    private final byte[] arguments;
    private final Any[] slots;
    private short status = SUCCESSFUL.value;
    private CDROutputStream reply;

    private ServerRequest(ORB orb, Servant servant, String operation, boolean responseExpected, DataInputStream in)
            throws IOException {
        super(orb, operation, responseExpected);
        this.servant = servant;
        for (int n = in.readInt(); n > 0; n--)
            contexts.add(new ServiceContext(in.readInt(), read(in)));
        arguments = read(in);
        slots = new Any[orb.slots];
    }

    static void write(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    static byte[] read(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    public static void serve(ORB orb, Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            ServerRequest request = new ServerRequest(orb, orb.servants.get(new String(read(in))), in.readUTF(),
                    in.readBoolean(), in);
            request.dispatch();
            if (request.responseExpected) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(request.status);
                write(out, request.reply == null ? new byte[0] : request.reply.getBufferCopy());
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The interceptors first: on STOP_REQUESTException what they wrote is the reply, else the servant. */
    private void dispatch() {
        try {
            if (servant == null)
                throw new OBJECT_NOT_EXIST();
            try {
                for (ServerRequestInterceptor i : orb.serverInterceptors)
                    i.receive_request_service_contexts(this);
            } catch (STOP_REQUESTException e) {
                return;
            }
            try {
                for (ServerRequestInterceptor i : orb.serverInterceptors)
                    i.receive_request(this);
                ((InvokeHandler) servant)._invoke(operation, argument_stream(), this);
            } catch (SystemException e) {
                systemException(e);
            }
            for (ServerRequestInterceptor i : orb.serverInterceptors)
                if (status == SUCCESSFUL.value)
                    i.send_reply(this);
                else
                    i.send_exception(this);
        } catch (Exception e) {
            systemException(e instanceof SystemException ? (SystemException) e : new UNKNOWN(e.toString()));
        }
    }

    private void systemException(SystemException e) {
        status = SYSTEM_EXCEPTION.value;
        reply = new CDROutputStream(orb);
        reply.write_string(e.getClass().getName());
        reply.write_long(e.minor);
        reply.write_long(e.completed.value());
    }

    public CDRInputStream argument_stream() {
        return new CDRInputStream(orb, arguments);
    }

    public OutputStream createReply() {
        status = SUCCESSFUL.value;
        return reply = new CDROutputStream(orb);
    }

    public OutputStream createNoInvokeReply() {
        return createReply();
    }

    public OutputStream createExceptionReply() {
        status = USER_EXCEPTION.value;
        return reply = new CDROutputStream(orb);
    }

    public ServiceContext get_request_service_context(int id) {
        for (ServiceContext c : contexts)
            if (c.context_id == id)
                return c;
        throw new BAD_PARAM("no service context " + id);
    }

    /**
     * An id past the slot count raises ArrayIndexOutOfBoundsException here, whereas the standard
     * raises InvalidSlot.
     */
    public void set_slot(int id, Any data) {
        slots[id] = data;
    }

    public String target_most_derived_interface() {
        return servant._all_interfaces(null, null)[0];
    }

    /**
     * This and the methods below throw NO_IMPLEMENT, where the standard ServerRequestInfo returns
     * the exception being sent, the server, ORB and adapter ids, policies and an interface check,
     * and add_reply_service_context adds a context to the reply.
     */
    public Any sending_exception() { throw new NO_IMPLEMENT(); }

    public String server_id() { throw new NO_IMPLEMENT(); }

    public String orb_id() { throw new NO_IMPLEMENT(); }

    public String[] adapter_name() { throw new NO_IMPLEMENT(); }

    public byte[] object_id() { throw new NO_IMPLEMENT(); }

    public byte[] adapter_id() { throw new NO_IMPLEMENT(); }

    public Policy get_server_policy(int type) { throw new NO_IMPLEMENT(); }

    public boolean target_is_a(String id) { throw new NO_IMPLEMENT(); }

    public void add_reply_service_context(ServiceContext context, boolean replace) { throw new NO_IMPLEMENT(); }
}
