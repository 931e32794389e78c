package universal;

import java.util.function.Function;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;

public class TestClient {

    /**
     * universal.TestClient <serversFile> <a> <b>: announces itself, then calls sum, testLong and m3
     * on the leader and prints their results.
     */
    public static void main(String[] args) {
        float a = Float.parseFloat(args[1]);
        float b = Float.parseFloat(args[2]);
        // args[0] names the server file; a missing argument throws. The constructor starts
        // everything.
        UniversalClientCrashStop UCCS = new UniversalClientCrashStop(args[0]);
        ORB orb = ORB.init(args, System.getProperties());
        call(UCCS, orb, app -> "sum(" + a + ", " + b + ") = " + app.sum(a, b));
        call(UCCS, orb, app -> {
            IntHolder inout = new IntHolder((int) b);
            IntHolder out = new IntHolder();
            app.testLong((int) a, inout, out);
            return "testLong(" + (int) a + ", " + (int) b + ") gives b = " + inout.value + ", c = " + out.value;
        });
        call(UCCS, orb, app -> "m3() = " + app.m3());
        System.exit(0);
    }

    /**
     * Calls the leader and prints the result. A call that fails prints its exception and is tried
     * again at the leader of the next heartbeat period, five times at most.
     */
    static void call(UniversalClientCrashStop UCCS, ORB orb, Function<Application, String> call) {
        for (int i = 0; i < 5; i++) {
            try {
                System.out.println(call.apply(ApplicationHelper.narrow(orb.string_to_object(UCCS.lead.is_leader()))));
                return;
            } catch (RuntimeException e) {
                System.out.println("call failed: " + e);
            }
            try {
                Thread.sleep(Constants.OMEGA_DELTA);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
