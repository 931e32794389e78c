// Stand-in for the host ORB's client request: runs the client interceptors around one call sent
// over TCP to the host and port of the target's IOR, and reads the reply.
package org.openorb.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.jacorb.orb.CDROutputStream;
import org.omg.CORBA.Any;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.Policy;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.IIOP.ProfileBody_1_1;
import org.omg.IIOP.ProfileBody_1_1Helper;
import org.omg.IOP.IOR;
import org.omg.IOP.ServiceContext;
import org.omg.IOP.TaggedComponent;
import org.omg.IOP.TaggedProfile;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.ForwardRequest;
import org.omg.PortableInterceptor.SUCCESSFUL;
import org.omg.PortableInterceptor.USER_EXCEPTION;
import org.openorb.CORBA.ORB;
import org.openorb.iiop.CDRInputStream;

/**
 * Writes one call to a socket as length-prefixed fields (object key, operation, response flag,
 * service contexts, argument bytes), then turns the reply status into a result stream, an
 * ApplicationException or a rebuilt system exception.
 */
public class ClientRequest extends RequestBase implements ClientRequestInfo {
    /** The stream a stub writes the arguments to; it leads back to its request. */
    public static class Arguments extends CDROutputStream {
        private final ClientRequest request;

        Arguments(ClientRequest request) {
            super(request.orb);
            this.request = request;
        }

        public ClientRequest request() {
            return request;
        }
    }

    private final IOR ior;
    private final int retentionId;
    private final long startTime = System.currentTimeMillis();
    private final List<ServiceContext> contexts = new ArrayList<>();
    public final Arguments arguments;

    public ClientRequest(ORB orb, IOR ior, String operation, boolean responseExpected) {
        super(orb, operation, responseExpected);
        this.ior = ior;
        this.retentionId = orb.nextRetentionId();
        this.arguments = new Arguments(this);
    }

    /** Sends the request; the reply, a user exception as ApplicationException, or null for a oneway. */
    public CDRInputStream send() throws ApplicationException {
        try {
            return exchange();
        } catch (ForwardRequest e) {
            // An interceptor's ForwardRequest ends the call with NO_IMPLEMENT in this stub,
            // whereas under Portable Interceptors the ORB retries the call at the forward
            // reference.
            throw new NO_IMPLEMENT(e.toString());
        }
    }

    private CDRInputStream exchange() throws ApplicationException, ForwardRequest {
        for (ClientRequestInterceptor i : orb.clientInterceptors)
            i.send_request(this);
        int status;
        byte[] body;
        try {
            ProfileBody_1_1 target = ProfileBody_1_1Helper.extract(orb.codecFactory()
                    .decode_value(ior.profiles[0].profile_data, ProfileBody_1_1Helper.type()));
            try (Socket socket = new Socket(target.host, target.port & 0xFFFF)) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                ServerRequest.write(out, target.object_key);
                out.writeUTF(operation);
                out.writeBoolean(responseExpected);
                out.writeInt(contexts.size());
                for (ServiceContext c : contexts) {
                    out.writeInt(c.context_id);
                    ServerRequest.write(out, c.context_data);
                }
                ServerRequest.write(out, arguments.getBufferCopy());
                out.flush();
                if (!responseExpected)
                    return null;
                DataInputStream in = new DataInputStream(socket.getInputStream());
                status = in.readInt();
                body = ServerRequest.read(in);
            }
        } catch (Exception e) {
            throw new COMM_FAILURE(e.toString(), 0, CompletionStatus.COMPLETED_MAYBE);
        }
        if (status == SUCCESSFUL.value) {
            for (ClientRequestInterceptor i : orb.clientInterceptors)
                i.receive_reply(this);
            return new CDRInputStream(orb, body);
        }
        for (ClientRequestInterceptor i : orb.clientInterceptors)
            i.receive_exception(this);
        CDRInputStream in = new CDRInputStream(orb, body);
        String id = in.read_string();
        if (status == USER_EXCEPTION.value)
            throw new ApplicationException(id, new CDRInputStream(orb, body));
        SystemException e;
        try {
            e = (SystemException) Class.forName(id).getConstructor(String.class, int.class, CompletionStatus.class)
                    .newInstance("", in.read_long(), CompletionStatus.from_int(in.read_long()));
        } catch (ReflectiveOperationException r) {
            e = new org.omg.CORBA.UNKNOWN(id);
        }
        throw e;
    }

    public int retention_id() {
        return retentionId;
    }

    public String client_id() {
        return orb.clientId;
    }

    public long request_start_time() {
        return startTime;
    }

    /**
     * The replace flag is ignored, so an existing context with the same id is always swapped out;
     * the standard raises BAD_INV_ORDER when replace is false and the id is already present.
     */
    public void add_request_service_context(ServiceContext context, boolean replace) {
        contexts.removeIf(c -> c.context_id == context.context_id);
        contexts.add(context);
    }

    /**
     * This and the accessors below throw NO_IMPLEMENT here, where the standard ClientRequestInfo
     * returns the target, profile, received exception, components, policies and request contexts.
     */
    public org.omg.CORBA.Object target() { throw new NO_IMPLEMENT(); }

    public org.omg.CORBA.Object effective_target() { throw new NO_IMPLEMENT(); }

    public TaggedProfile effective_profile() { throw new NO_IMPLEMENT(); }

    public Any received_exception() { throw new NO_IMPLEMENT(); }

    public String received_exception_id() { throw new NO_IMPLEMENT(); }

    public TaggedComponent get_effective_component(int id) { throw new NO_IMPLEMENT(); }

    public TaggedComponent[] get_effective_components(int id) { throw new NO_IMPLEMENT(); }

    public Policy get_request_policy(int type) { throw new NO_IMPLEMENT(); }

    public ServiceContext get_request_service_context(int id) { throw new NO_IMPLEMENT(); }
}
