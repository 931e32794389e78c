/*
 * Registers a client request interceptor while the ORB is being set up. pre_init allocates one
 * request slot id and hands it to the new NRClientInterceptor. post_init only logs.
 */
package universal;

import org.omg.PortableInterceptor.ORBInitInfoPackage.DuplicateName;

/**
 * ORB initializer which allocates a slot and registers
 * the client request interceptor
 **/
public class NonReplUnivClInitializer extends org.omg.CORBA.LocalObject implements org.omg.PortableInterceptor.ORBInitializer
{
    private int t_slot;

    /**
     * Constructor
     **/
    public NonReplUnivClInitializer()
    {
        super();
    }

    public void pre_init(org.omg.PortableInterceptor.ORBInitInfo info)
    {
        System.out.println("stateless Initializer FT : pre_init");
	// The slot id is taken before the interceptor is built, because its constructor needs it.
	t_slot = info.allocate_slot_id();
        final NRClientInterceptor inter = new NRClientInterceptor(info,t_slot);

        try {
            info.add_client_request_interceptor (inter);
        } catch (DuplicateName exc) {
            System.out.println("Duplicate name");
        }

    }

    public void post_init(org.omg.PortableInterceptor.ORBInitInfo info)
    {
	 System.out.println("stateless Initializer FT : post_init");
    }
}
