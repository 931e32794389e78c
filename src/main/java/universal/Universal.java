/*
 * Abstract base for a replica process, holding the state that its communication, consensus and
 * leader components share. A subclass constructor calls initializeUniversal, then initializeTasks,
 * then startTasks. The first binds a server socket and builds the receiver, sender and announcer.
 * The second must set reg and lead, and the third starts the register's three listener threads.
 */
package universal;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.Date;

import universal.communication.Receiver;
import universal.communication.Sender;
import universal.consensus.Consensus;
import universal.consensus.register.Register;
import universal.leader.Leader;
import universal.messagein.ReplicasAnnounce;
import universal.utils.Utils;

public abstract class Universal {
    /*
     * Stores the information which is common for all algorithms and which needs
     * to be stored only once.
     */

    private Date startTime;
    public int totalDel = 0;

    public Leader lead;
    public Receiver receiver;
    public Sender sender;
    public ReplicasAnnounce replicasAnnounce;
    /**
     * Resolved once per instance; it is null if the local host name cannot be resolved.
     */
    public final InetAddress add = getLocalInetAddress();
    InetAddress add1;
    /**
     * Holds the starting port for the bind search, and afterwards the port actually bound.
     */
    public int port = 5000;
    public boolean waiting;
    public ServerSocket serverSocket;
    public Consensus cons;
    public Register reg;
    public int pid;
    public String replicasNameFile;
    Thread t;

    public Universal(int pid, String replicasNameFile) {
        this.pid = pid;
        this.replicasNameFile = replicasNameFile;
        startTime = new Date();
    }

    private static InetAddress getLocalInetAddress() {
        InetAddress lhost;
        try {
            lhost = InetAddress.getLocalHost();
            return lhost;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            System.err
                    .println("Unknown host exception in Universal static initializer");
        }
        return null;
    }

    public void initializeUniversal() {

        // try successive ports until one is free
        serverSocket = Utils.bind_from_port(port);
        // Updated before the receiver, sender and announcer are built from this object, so they
        // see the bound port.
        port = serverSocket.getLocalPort();

        receiver = new Receiver(this);
        sender = new Sender(this);
        replicasAnnounce = new ReplicasAnnounce(this);
        replicasAnnounce.Announce();

    }

    public abstract void initializeTasks();

    /**
     * Requires reg to have been set by initializeTasks; otherwise this throws
     * NullPointerException.
     */
    public void startTasks() {
        reg.getReadlistener().start();
        reg.getWritelistener().start();
        reg.getAcklistener().start();
    }

    /**
     * Reports the sender's pid, not this object's pid field.
     */
    public String toString() {
        if (sender != null)
            return "Process " + sender.pid;
        else
            return "Unassigned process";
    }

}
