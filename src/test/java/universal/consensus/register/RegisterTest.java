/*
 * Before each test, three replicas in this JVM decide batch 0 as an update and then batch 5 as a
 * state covering 5 requests. The tests check four things. The state stays at the front and absorbs
 * updates up to its count. The read and ack listeners keep serving after a wakeup with nothing to
 * read. A read of a batch with no value written finds nothing. A read of a batch the state covers
 * is answered with that state.
 */
package universal.consensus.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import universal.Decision;
import universal.Outcome;
import universal.Universal;
import universal.consensus.Consensus;
import universal.consensus.ThreeReplicas;

public class RegisterTest {

    Universal[] replicas;

    @Before
    public void start() throws Exception {
        replicas = ThreeReplicas.start();
        // an update for batch 0, then the state after 5 requests
        assertTrue(new Consensus(replicas[0], 0).propose(3, ThreeReplicas.outcome(0, false)).deci);
        // Batch 0 must be stored everywhere before the state is proposed, so that it is there for
        // the state to cover.
        ThreeReplicas.awaitRegistries(replicas, 1);
        assertTrue(new Consensus(replicas[0], 5).propose(3, ThreeReplicas.outcome(5, true)).deci);
    }

    @Test
    public void stateGoesInFrontAndCoversOlderAndLaterCoveredUpdates() throws Exception {
        // Batch 3 is at or below 5 and batch 6 is above it. Each registry then holds only two
        // entries, the state (5) at the front and update 6, so updates 0 and 3 are gone.
        assertTrue(new Consensus(replicas[0], 3).propose(3, ThreeReplicas.outcome(3, false)).deci);
        assertTrue(new Consensus(replicas[0], 6).propose(3, ThreeReplicas.outcome(6, false)).deci);
        ThreeReplicas.awaitRegistries(replicas, 2);
        for (Universal u : replicas) {
            assertEquals(2, u.reg.registry.size());
            Outcome front = (Outcome) u.reg.registry.elementAt(0);
            assertTrue(front.is_state);
            assertEquals(5, front.after_n_req);
            assertEquals(6, ((Outcome) u.reg.registry.elementAt(1)).after_n_req);
        }
    }

    @Test(timeout = 30000)
    public void listenersThatWakeWithNothingToReadGoOnServing() throws Exception {
        // Every listener is woken with nothing queued, and a later proposal must still decide. The
        // 30-second timeout catches a listener that stopped serving.
        for (Universal u : replicas)
            for (Thread listener : new Thread[] {u.reg.getReadlistener(), u.reg.getAcklistener()})
                synchronized (listener) {
                    listener.notify();
                }
        Thread.sleep(200);
        assertTrue(new Consensus(replicas[0], 7).propose(3, ThreeReplicas.outcome(7, false)).deci);
    }

    @Test(timeout = 30000)
    public void secondReadOfABatchNotYetWrittenFindsNoValue() {
        // a proposer that read batch 2, below the state, at round 1 and wrote nothing
        Consensus consensus = new Consensus(replicas[1], 2);
        // A round-1 read of batch 2 finds no value, so the round-4 proposal decides its own
        // outcome 2.
        replicas[1].reg.getAcklistener().initialize(1, 2);
        assertNull(consensus.registry.read(1, 2).out);
        Decision d = consensus.propose(4, ThreeReplicas.outcome(2, false));
        assertTrue(d.deci);
        assertEquals(2, d.out.req.retention_id);
    }

    @Test
    public void readOfBatchTheStateCoversAnswersWithTheState() {
        // Outcome 40 is proposed for batch 0, which the state covers. The decision is the state
        // instead: retention id 0, is_state set, after_n_req 5 and bytes {5}.
        Decision d = new Consensus(replicas[1], 0).propose(4, ThreeReplicas.outcome(40, false));
        assertTrue(d.deci);
        assertEquals(0, d.out.req.retention_id);
        assertTrue(d.out.is_state);
        assertEquals(5, d.out.after_n_req);
        assertArrayEquals(new byte[] {5}, d.out.upd_or_state.upd_or_state);
    }
}
