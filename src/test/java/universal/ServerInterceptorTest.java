/*
 * Each test builds a replica in this JVM the way Test.main does. The server ORB gets the named
 * initializer and the activated ApplicationImpl, and the IOR and "replicas" files are written for
 * this host. The ORB features then receive the method table, the servant and a UniversalCrashStop,
 * and a client ORB with Initializer holds a reference to the servant. The tests drive requests
 * through the plain, PruneAfterNrReq and PrunePeriodic server interceptors. They check the
 * replies, the servant's total and the outcomes in uni.reg.registry, and they also check
 * OutcomeStore's expiry on its own.
 */
package universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ObjectImpl;
import org.openorb.net.ClientRequest;

import universal.communication.ProcessDetails;
import universal.consensus.Consensus;
import universal.consensus.ThreeReplicas;
import universal.exception.NotUserExceptionHelper;
import universal.utils.Utils;

/** A replica made as Test.main makes it, with the server interceptors chosen by initializer. */
public class ServerInterceptorTest {

    /**
     * Every start call overwrites all five fields, so a test that calls start again works only
     * with the newest replica and client.
     */
    org.openorb.CORBA.ORB orb;
    ApplicationImpl app;
    UniversalCrashStop uni;
    org.openorb.CORBA.ORB client;
    Application ref;

    private void start(String initializer, int pid, boolean withTable) throws Exception {
        start(initializer, pid, withTable, new ApplicationImpl());
    }

    private void start(String initializer, int pid, boolean withTable, ApplicationImpl application) throws Exception {
        orb = Orbs.init(initializer, null);
        app = application;
        String ior = orb.object_to_string(app._this(orb));
        String host = InetAddress.getLocalHost().getHostName();
        // Both files are written before UniversalCrashStop is built from "replicas", which lists
        // this host under the given pid.
        Orbs.write(host + "Application.ref", ior);
        Orbs.write("replicas", host + " " + pid);
        // Passing withTable as false leaves the methsign feature unset; the fall-through test
        // relies on that.
        if (withTable)
            orb.setFeature("methsign", new MethTable(orb));
        orb.setFeature("application", app);
        uni = new UniversalCrashStop(pid, "replicas");
        orb.setFeature("universal", uni);
        Orbs.run(orb);
        // This polls for up to 5 seconds (100 × 50 ms) until the sender lists some replica. On
        // timeout it carries on silently.
        for (int i = 0; i < 100 && uni.sender.processesReplicas.isEmpty(); i++)
            Thread.sleep(50);
        client = Orbs.init("Initializer", null);
        ref = ApplicationHelper.narrow(client.string_to_object(ior));
    }

    /** A sum request to the replica, made by hand so that its retention and client ids can be read before it is sent. */
    private ClientRequest sumRequest(float a, float b) {
        // Sending the same ClientRequest twice reuses its retention and client ids, which is how a
        // repeat of one request is made.
        ClientRequest request = new ClientRequest(client, ((org.openorb.CORBA.Delegate) ((ObjectImpl) ref)._get_delegate()).ior(), "sum", true);
        request.arguments.write_float(a);
        request.arguments.write_float(b);
        return request;
    }

    private Outcome awaitFrontOutcome() throws InterruptedException {
        // This polls for up to 5 seconds until the front registry entry is a state outcome. On
        // timeout it still returns element 0, which throws if the registry is empty.
        for (int i = 0; i < 100 && (uni.reg.registry.isEmpty() || !((Outcome) uni.reg.registry.elementAt(0)).is_state); i++)
            Thread.sleep(50);
        return (Outcome) uni.reg.registry.elementAt(0);
    }

    @Test
    public void repeatedRequestIsAnsweredFromTheStore() throws Exception {
        start("Initializer", 0, true);
        ClientRequest request = sumRequest(1, 2);
        assertEquals(3f, request.send().read_float(), 0f);
        // The second send also answers 3 while the total stays 3, so the servant did not run the
        // sum again.
        assertEquals(3f, request.send().read_float(), 0f);
        assertEquals(3f, app.m3(), 0f);
    }

    @Test
    public void replicaThatIsNotTheLeaderRestoresTheStateAndAnswersNotUserException() throws Exception {
        start("Initializer", 1, true);
        // A second replica is listed as pid 0 on loopback port 1 next to this replica 1. The call
        // must then fail with a message ending in NotUserException's repository id, and the total
        // must stay 0.
        uni.sender.processesReplicas.addElement(new ProcessDetails(0, InetAddress.getLoopbackAddress(), 1));
        try {
            ref.sum(1, 2);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().endsWith(NotUserExceptionHelper.id()));
        }
        assertEquals(0f, app.m3(), 0f);
    }

    @Test
    public void pruneAfterNrReqSendsTheStateWithTheOutcomeAfterTwentyRequests() throws Exception {
        start("InitializerPruneAfterNrReq", 0, true);
        // There are 21 sums of 1+1. The front outcome must be a state with after_n_req 20 whose
        // bytes decode to 42 (21 × 2), and it must be the only outcome left.
        for (int i = 0; i < 21; i++)
            ref.sum(1, 1);
        Outcome front = awaitFrontOutcome();
        assertTrue(front.is_state);
        assertEquals(20, front.after_n_req);
        assertEquals(42f, Float.intBitsToFloat(Utils.makeByteInt(front.upd_or_state.upd_or_state)), 0f);
        assertEquals(1, uni.reg.registry.size());
    }

    @Test
    public void prunePeriodicSendsTheStateAfterItsPeriod() throws Exception {
        start("InitializerPrunePeriodic", 0, true);
        ref.sum(1, 1);
        // The second sum comes 10.5 seconds after the first and is expected to carry the state,
        // with after_n_req 1.
        Thread.sleep(10500);
        ref.sum(1, 1);
        Outcome front = awaitFrontOutcome();
        assertTrue(front.is_state);
        assertEquals(1, front.after_n_req);
    }

    @Test
    public void plainServerInterceptorNeverSendsTheState() throws Exception {
        start("Initializer", 0, true);
        for (int i = 0; i < 21; i++)
            ref.sum(1, 1);
        // This waits up to 5 seconds for all 21 outcomes; none of them may be a state.
        for (int i = 0; i < 100 && uni.reg.registry.size() < 21; i++)
            Thread.sleep(50);
        assertEquals(21, uni.reg.registry.size());
        for (Object o : uni.reg.registry)
            assertFalse(((Outcome) o).is_state);
    }

    @Test
    public void operationMissingFromTheTableOrNoTableFallsThroughToTheServant() throws Exception {
        // With no method table at all, the sum is still served.
        start("Initializer", 0, false);
        assertEquals(3f, ref.sum(1, 2), 0f);
        start("Initializer", 0, true);
        ((MethTable) orb.getFeature("methsign")).methods[0].name = "none";
        assertEquals(3f, ref.sum(1, 2), 0f);
        Thread.sleep(300);
        assertTrue(uni.reg.registry.isEmpty());
        assertEquals(3f, app.m3(), 0f);
    }

    /** The two interceptors that take each update in its turn. */
    private static final String[] TURN_TAKING = {"Initializer", "InitializerPrunePeriodic"};

    /**
     * Batch 0 decided, as by an earlier leader, for the request: its reply is result, its update
     * adds change. Two more replicas join, so that a read waits for their answers.
     */
    private void decideFirst(Request request, float result, float change) throws Exception {
        // ThreeReplicas adds replicas 1 and 2 around uni as replica 0, so the round-3 proposal for
        // batch 0 needs their answers. The outcome is an update whose bytes are the float change,
        // with after_n_req 0.
        ThreeReplicas.start(uni);
        Outcome outcome = new Outcome(request, new Reply(result, new Object[0]),
                new UpdateOrState(Utils.makeIntByte(Float.floatToIntBits(change))), false, 0);
        assertTrue(new Consensus(uni, 0).propose(3, outcome).deci);
    }

    @Test(timeout = 60000)
    public void requestThatAnEarlierLeaderDecidedGetsItsReplyAndTheNextUpdateRuns() throws Exception {
        for (String initializer : TURN_TAKING) {
            start(initializer, 0, true);
            ClientRequest request = sumRequest(1, 2);
            // The decided request has the same retention and client ids as the hand-made sum. The
            // send therefore gets the decided reply 7 instead of 1+2=3. The next sum(1, 1) replies
            // 2 and the total becomes 5+2=7, so the decided update was applied and the servant's
            // own sum for it was not.
            decideFirst(new Request(request.retention_id(), request.client_id(), Long.MAX_VALUE), 7f, 5f);
            assertEquals(7f, request.send().read_float(), 0f);
            assertEquals(2f, ref.sum(1, 1), 0f);
            assertEquals(7f, app.m3(), 0f);
        }
    }

    @Test(timeout = 60000)
    public void updateThatAnotherOutcomeWentBeforeRunsAgainOnItsOwnArguments() throws Exception {
        for (String initializer : TURN_TAKING) {
            start(initializer, 0, true);
            // Batch 0 goes to another request (99) with an update of 5. testLong(2, b=3) still
            // gets its own results, c=5 and b=6, and the total becomes 5+5=10.
            decideFirst(new Request(99, "other", Long.MAX_VALUE), 0f, 5f);
            IntHolder b = new IntHolder(3);
            IntHolder c = new IntHolder();
            ref.testLong(2, b, c);
            assertEquals(6, b.value);
            assertEquals(5, c.value);
            assertEquals(10f, app.m3(), 0f);
        }
    }

    /** Counts the sums that run at once. */
    static class SlowApplication extends ApplicationImpl {
        /**
         * running counts the sums inside the servant at this moment, and most keeps the largest
         * count ever seen.
         */
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger most = new AtomicInteger();

        public float sum(float a, float b) {
            // The count is raised before the 300 ms sleep, so two overlapping sums would push most
            // to 2.
            most.accumulateAndGet(running.incrementAndGet(), Math::max);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            running.decrementAndGet();
            return super.sum(a, b);
        }
    }

    @Test(timeout = 60000)
    public void readDoesNotLetTwoUpdatesRunAtOnce() throws Exception {
        for (String initializer : TURN_TAKING) {
            SlowApplication slow = new SlowApplication();
            start(initializer, 0, true, slow);
            // A read goes through first. Then two sums run from two threads; most must stay 1 and
            // the total must reach 2+2=4.
            assertEquals(0f, ref.m3(), 0f);
            Thread other = new Thread(() -> ref.sum(1, 1));
            other.start();
            ref.sum(1, 1);
            other.join();
            assertEquals(1, slow.most.get());
            assertEquals(4f, slow.m3(), 0f);
        }
    }

    /** Fails in sum when a is negative, and in get_update once the total is 100 or more, after the total changed. */
    static class FailingApplication extends ApplicationImpl {
        public float sum(float a, float b) {
            // super.sum changes the total before the throw, so a total of 0 afterwards shows that
            // the interceptor restored the state.
            float sum = super.sum(a, b);
            if (a < 0)
                throw new IllegalArgumentException("negative");
            return sum;
        }

        public byte[] get_update() {
            // sum(100, 5) lifts the total to 105, which makes this throw.
            if (m3() >= 100)
                throw new IllegalStateException("too large");
            return super.get_update();
        }
    }

    @Test(timeout = 60000)
    public void failedApplicationCallIsAnErrorWithTheStateRestoredAndTheNextUpdateRuns() throws Exception {
        for (String initializer : TURN_TAKING) {
            start(initializer, 0, true, new FailingApplication());
            // Each failing call surfaces as UNKNOWN with the total back at 0. A later sum(1, 2)
            // must still reply 3.
            for (float a : new float[] {-1, 100}) {
                try {
                    ref.sum(a, 5);
                    fail();
                } catch (UNKNOWN e) {
                }
                assertEquals(0f, app.m3(), 0f);
            }
            assertEquals(3f, ref.sum(1, 2), 0f);
        }
    }

    @Test
    public void outcomeStoreDropsExpiredOutcomesOnceItHoldsFifteen() {
        // Fourteen requests expiring at time 0 are stored. A lookup of an unknown request drops
        // nothing, and the size stays 14. After a fifteenth entry that never expires is added, the
        // lookup of 3 still answers true, and afterwards only one entry remains.
        OutcomeStore store = new OutcomeStore();
        for (int i = 0; i < 14; i++)
            store.setCommitted(new OutcomeReqRepl(new Request(i, "client", 0L), null));
        assertFalse(store.isCommitted(new Request(99, "client", 0L)).bool);
        assertEquals(14, store.outcomes.size());
        store.setCommitted(new OutcomeReqRepl(new Request(14, "client", Long.MAX_VALUE), null));
        assertTrue(store.isCommitted(new Request(3, "client", 0L)).bool);
        assertFalse(store.isCommitted(new Request(99, "client", 0L)).bool);
        assertEquals(1, store.outcomes.size());
    }
}
