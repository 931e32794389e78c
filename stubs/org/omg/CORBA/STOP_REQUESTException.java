// Stand-in for the host ORB's exception: a server interceptor throws it when it has written the
// reply itself, so that the ORB sends that reply without calling the servant.
package org.omg.CORBA;

public class STOP_REQUESTException extends SystemException {
    public STOP_REQUESTException() {
        super("", 0, CompletionStatus.COMPLETED_NO);
    }
}
