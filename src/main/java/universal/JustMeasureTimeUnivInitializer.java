/*
 * ORB initializer that registers only a server-side NRServerInterceptor with a newly allocated
 * slot id; no client interceptor is added. Both phases log to the console, and a duplicate
 * interceptor name is reported but not rethrown.
 */
package universal;

import org.omg.CORBA.LocalObject;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitInfoPackage.DuplicateName;
import org.omg.PortableInterceptor.ORBInitializer;

public class JustMeasureTimeUnivInitializer extends LocalObject implements ORBInitializer{
    
    private int t_slot;
    

    public void pre_init(ORBInitInfo info){
	System.out.println("stateless Initializer FT : pre_init");
	t_slot = info.allocate_slot_id();
	NRServerInterceptor si = new NRServerInterceptor(info,t_slot);
	try{
	    info.add_server_request_interceptor(si);
	}
	catch(DuplicateName d){
	    System.out.println("Duplicate name");
	}

    }
    public void post_init(ORBInitInfo info){
	System.out.println("stateless Initializer FT : post_init");
    }
    

}
