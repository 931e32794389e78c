/*
 * Abstract base for a client process. It binds a server socket searching upward from port 6000,
 * builds a ReceiverClient and announces itself through ClientAnnounce. A subclass supplies
 * initializeTasks, which sets lead, and startTasks does nothing here.
 */
package universal;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.Date;

import universal.communication.ReceiverClient;
import universal.leader.LeaderCrashStopClient;
import universal.messagein.ClientAnnounce;
import universal.utils.Utils;

public abstract class UniversalClient {
    /*
     * Stores the information which is common for all algorithms and which needs
     * to be stored only once.
     */

    private Date startTime;
    public int totalDel = 0;

    public ReceiverClient receiverClient;
    public LeaderCrashStopClient lead;
    public ClientAnnounce clientAnnounce;
    /**
     * Null if the local host name cannot be resolved.
     */
    public final InetAddress add = getLocalInetAddress();
    InetAddress add1;
    public int port = 6000;
    public boolean waiting;
    public ServerSocket serverSocket;
    public String serverNameFile;
    Thread t;

    public UniversalClient(String serverNameFile) {
        this.serverNameFile = serverNameFile;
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
        // Replaces the starting port with the one actually bound, before the receiver and
        // announcer are given this object.
        port = serverSocket.getLocalPort();
        receiverClient = new ReceiverClient(this);
        clientAnnounce = new ClientAnnounce(this);
        clientAnnounce.Announce();
    }

    public abstract void initializeTasks();

    /**
     * Starts nothing; a subclass may override it.
     */
    public void startTasks() {
    }
}
