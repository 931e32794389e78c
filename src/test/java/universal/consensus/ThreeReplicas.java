package universal.consensus;

import java.net.InetAddress;
import java.net.ServerSocket;

import universal.Outcome;
import universal.Reply;
import universal.Request;
import universal.Universal;
import universal.UpdateOrState;
import universal.communication.ProcessDetails;
import universal.communication.Receiver;
import universal.communication.Sender;
import universal.consensus.register.Register;

/**
 * Three replicas in one JVM, each with its own socket, receiver, sender and register threads, and
 * every replica listed in processesReplicas as the "replicas" announcements would list them.
 */
public class ThreeReplicas {

    public static Universal[] start() throws Exception {
        return start(null);
    }

    /** With first, a replica already started and listing itself, as replica 0 when it is given. */
    public static Universal[] start(Universal first) throws Exception {
        Universal[] replicas = new Universal[3];
        for (int pid = first == null ? 0 : 1; pid < 3; pid++) {
            Universal u = new Universal(pid, null) {
                public void initializeTasks() {
                    reg = new Register(this);
                }
            };
            u.serverSocket = new ServerSocket(0);
            u.port = u.serverSocket.getLocalPort();
            u.receiver = new Receiver(u);
            u.sender = new Sender(u);
            u.initializeTasks();
            u.startTasks();
            replicas[pid] = u;
        }
        if (first != null)
            replicas[0] = first;
        for (Universal u : replicas)
            for (Universal v : replicas)
                if (u != first || v != first)
                    u.sender.processesReplicas.addElement(new ProcessDetails(v.pid, InetAddress.getLoopbackAddress(), v.port));
        return replicas;
    }

    /** An outcome for batch n: request n, its reply with one out argument, and one byte of update or state. */
    public static Outcome outcome(int n, boolean isState) {
        return new Outcome(new Request(n, "client", Long.MAX_VALUE), new Reply(Float.valueOf(n), new Object[] {n}),
                new UpdateOrState(new byte[] {(byte) n}), isState, n);
    }

    /** Waits until every replica's register holds the given number of outcomes. */
    public static void awaitRegistries(Universal[] replicas, int size) throws InterruptedException {
        for (Universal u : replicas)
            for (int i = 0; i < 100 && u.reg.registry.size() != size; i++)
                Thread.sleep(50);
    }
}
