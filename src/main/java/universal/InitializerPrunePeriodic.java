/*
 * ORB initializer that allocates one slot id before ORB setup and registers a ClientInterceptor
 * together with a ServerInterceptorPrunePeriodic that share it. A duplicate interceptor name is
 * only reported on the console, and post_init does nothing.
 */
package universal;

import org.omg.CORBA.LocalObject;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitInfoPackage.DuplicateName;
import org.omg.PortableInterceptor.ORBInitializer;

public class InitializerPrunePeriodic extends LocalObject implements
ORBInitializer {

	private int t_slot;

	public void pre_init(ORBInitInfo info) {
		t_slot = info.allocate_slot_id();
		ClientInterceptor ci = new ClientInterceptor(info, t_slot);
		ServerInterceptorPrunePeriodic si = new ServerInterceptorPrunePeriodic(info, t_slot);
		try {
			info.add_client_request_interceptor(ci);
			info.add_server_request_interceptor(si);
		} catch (DuplicateName e) {
			System.out.println("DuplicateName");
		}
	}

	public void post_init(ORBInitInfo info) {

	}
}
