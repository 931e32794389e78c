/*
 * The test exercises both failure detectors. LeaderCrashStopServer runs on a Universal with three
 * listed replicas, and LeaderCrashStopClient comes from UniversalClientCrashStop reading a
 * "servers" file. Each test moves lastReceivingTime back to make a process look silent and waits
 * for its trusted flag to drop. It then feeds an AmAliveMessage and checks four things: trust
 * returns, delta, the merged epochs, and which leader is_leader picks.
 */
package universal.leader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

import universal.AmAliveMessage;
import universal.ApplicationImpl;
import universal.Orbs;
import universal.Universal;
import universal.UniversalClientCrashStop;
import universal.communication.ProcessDetails;
import universal.communication.Sender;

public class LeaderTest {

    /**
     * The epochs are passed as given; only the sender id is set by hand.
     */
    private static AmAliveMessage heartbeat(int from, int... epochs) {
        AmAliveMessage m = new AmAliveMessage(epochs);
        m.senderid = from;
        return m;
    }

    @Test
    public void serverSuspectsSilentReplicaTrustsItAgainAndMergesEpochs() throws Exception {
        // initializeTasks is emptied so that no replica tasks start; the detector needs only the
        // sender's replica list.
        Universal uni = new Universal(0, null) {
            public void initializeTasks() {
            }
        };
        uni.sender = new Sender(uni);
        for (int pid = 0; pid < 3; pid++)
            uni.sender.processesReplicas.addElement(new ProcessDetails(pid, InetAddress.getLoopbackAddress(), 1));
        LeaderCrashStopServer lead = new LeaderCrashStopServer(uni);
        assertEquals(0, lead.is_leader());

        // the replica itself (0) and 1 are silent, 2 was heard
        lead.trustList[0].lastReceivingTime -= 10000;
        lead.trustList[1].lastReceivingTime -= 10000;
        lead.trustList[2].lastReceivingTime += 60000;
        lead.trustList[2].epoch = 5;
        // This waits up to 10 seconds for replica 1 to lose trust, then 100 ms more for the
        // detector to settle.
        for (int i = 0; i < 200 && lead.trustList[1].trusted; i++)
            Thread.sleep(50);
        Thread.sleep(100);
        assertFalse(lead.trustList[1].trusted);
        // Although it is just as silent, replica 0, the detector's own process, stays trusted and
        // remains leader.
        assertTrue(lead.trustList[0].trusted);
        assertEquals(0, lead.is_leader());

        // The heartbeat from 1 carries epochs 2, 4, 3. Trust returns with delta 5000, and entry 2
        // keeps 5 over 3, so each epoch keeps the larger value.
        lead.receivedAmAlive(heartbeat(1, 2, 4, 3));
        assertTrue(lead.trustList[1].trusted);
        assertEquals(5000, lead.trustList[1].delta);
        assertArrayEquals(new int[] {2, 4, 5}, new int[] {lead.trustList[0].epoch, lead.trustList[1].epoch, lead.trustList[2].epoch});
    }

    @Test
    public void clientTracksTheLeaderAndReturnsItsIorLine() throws Exception {
        org.openorb.CORBA.ORB orb = Orbs.init(null, null);
        String first = orb.object_to_string(new ApplicationImpl()._this(orb));
        String second = orb.object_to_string(new ApplicationImpl()._this(orb));
        Orbs.run(orb);
        String host = InetAddress.getLocalHost().getHostName();
        // is_leader answers the leader's IOR line: first is in the reference file for "localhost"
        // (pid 0), and second is in the one for this host (pid 1).
        Orbs.write("localhostApplication.ref", first);
        Orbs.write(host + "Application.ref", second);
        Orbs.write("servers", "localhost 0\n" + host + " 1");
        LeaderCrashStopClient lead = new UniversalClientCrashStop("servers").lead;
        assertEquals(first, lead.is_leader());

        // Server 0 goes silent while server 1 stays fresh with epoch 5, so leadership moves to the
        // second IOR.
        lead.trustList[0].lastReceivingTime -= 10000;
        lead.trustList[1].lastReceivingTime += 60000;
        lead.trustList[1].epoch = 5;
        for (int i = 0; i < 200 && lead.trustList[0].trusted; i++)
            Thread.sleep(50);
        assertFalse(lead.trustList[0].trusted);
        assertEquals(second, lead.is_leader());

        // A heartbeat from 0 with epochs 2, 4 restores trust with delta 5000 and leaves epochs 2
        // and 5. The leader returns to the first IOR.
        lead.receivedAmAlive(heartbeat(0, 2, 4));
        assertTrue(lead.trustList[0].trusted);
        assertEquals(5000, lead.trustList[0].delta);
        assertArrayEquals(new int[] {2, 5}, new int[] {lead.trustList[0].epoch, lead.trustList[1].epoch});
        assertEquals(first, lead.is_leader());
    }
}
