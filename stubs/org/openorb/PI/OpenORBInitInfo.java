// Stand-in for the host ORB's ORBInitInfo: what the initializers register goes to the stand-in ORB.
package org.openorb.PI;

import org.omg.CORBA.LocalObject;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.IOP.CodecFactory;
import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.IORInterceptor;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.PolicyFactory;
import org.omg.PortableInterceptor.ServerRequestInterceptor;
import org.openorb.CORBA.ORB;

public class OpenORBInitInfo extends LocalObject implements ORBInitInfo {
    private final ORB orb;
    private final String[] args;

    public OpenORBInitInfo(ORB orb, String[] args) {
        this.orb = orb;
        this.args = args;
    }

    public ORB orb() {
        return orb;
    }

    public String[] arguments() {
        return args;
    }

    public CodecFactory codec_factory() {
        return orb.codecFactory();
    }

    public void add_client_request_interceptor(ClientRequestInterceptor i) {
        orb.clientInterceptors.add(i);
    }

    public void add_server_request_interceptor(ServerRequestInterceptor i) {
        orb.serverInterceptors.add(i);
    }

    public int allocate_slot_id() {
        return orb.slots++;
    }

    public String orb_id() { throw new NO_IMPLEMENT(); }

    public void register_initial_reference(String id, org.omg.CORBA.Object obj) { throw new NO_IMPLEMENT(); }

    public org.omg.CORBA.Object resolve_initial_references(String id) { throw new NO_IMPLEMENT(); }

    /**
     * IOR interceptors and policy factories are refused here, where a real ORBInitInfo registers
     * them.
     */
    public void add_ior_interceptor(IORInterceptor i) { throw new NO_IMPLEMENT(); }

    public void register_policy_factory(int type, PolicyFactory factory) { throw new NO_IMPLEMENT(); }
}
