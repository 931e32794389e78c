/*
 * Before each test, ThreeReplicas starts three replicas in this JVM. Consensus(replica,
 * batch).propose(round, outcome) is then checked for four cases: a decision reaches every
 * register, round 0 is refused, a lower round after a higher read is refused, and a later proposer
 * gives back the value already written.
 */
package universal.consensus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import universal.Decision;
import universal.Outcome;
import universal.Universal;

public class ConsensusTest {

    Universal[] replicas;

    @Before
    public void start() throws Exception {
        replicas = ThreeReplicas.start();
    }

    @Test
    public void proposalIsDecidedAndStoredByEveryReplica() throws Exception {
        // Replica 0 proposes outcome 0 for batch 0 at round 3.
        Decision d = new Consensus(replicas[0], 0).propose(3, ThreeReplicas.outcome(0, false));
        assertTrue(d.deci);
        assertEquals(0, d.out.req.retention_id);
        // This waits until each registry holds one outcome, because the decision can return before
        // the other replicas store it.
        ThreeReplicas.awaitRegistries(replicas, 1);
        for (Universal u : replicas) {
            Outcome stored = (Outcome) u.reg.registry.elementAt(0);
            assertEquals(0, stored.req.retention_id);
            assertEquals(Integer.valueOf(0), stored.res.res_args[0]);
        }
    }

    @Test
    public void roundZeroIsRefused() {
        assertFalse(new Consensus(replicas[0], 1).propose(0, ThreeReplicas.outcome(1, false)).deci);
    }

    @Test
    public void lowerRoundAfterHigherReadIsRefused() {
        Consensus c = new Consensus(replicas[0], 2);
        // After a read of batch 2 at round 5 succeeds, a proposal for the same batch at round 4
        // must fail.
        replicas[0].reg.getAcklistener().initialize(5, 2);
        assertTrue(c.registry.read(5, 2).bool);
        assertFalse(c.propose(4, ThreeReplicas.outcome(2, false)).deci);
    }

    @Test
    public void laterProposerAdoptsTheValueAlreadyWritten() {
        assertTrue(new Consensus(replicas[0], 3).propose(3, ThreeReplicas.outcome(3, false)).deci);
        // The second proposer offers outcome 30 at round 4, but the decision carries outcome 3,
        // the one written at round 3.
        Decision d = new Consensus(replicas[1], 3).propose(4, ThreeReplicas.outcome(30, false));
        assertTrue(d.deci);
        assertEquals(3, d.out.req.retention_id);
    }
}
