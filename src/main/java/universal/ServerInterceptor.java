package universal;

import org.omg.PortableInterceptor.ORBInitInfo;

/**
 * The plain server interceptor: the same as ServerInterceptorPruneAfterNrReq, but the full-state
 * flag never turns on, so every outcome carries an update, never the state.
 */
public class ServerInterceptor extends ServerInterceptorPruneAfterNrReq {

    public ServerInterceptor(ORBInitInfo info, int slot) {
        super(info, slot);
    }

    public synchronized void s_t_has_to_get_state() {
    }
}
