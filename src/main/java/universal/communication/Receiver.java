/*
 * Accepts incoming TCP connections on the shared server socket and hands each one to a new
 * SocketReceiver thread. That thread decodes the message and adds it to one of the three public
 * buffers.
 */
package universal.communication;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

import universal.Universal;
import universal.consensus.register.Register;
import universal.leader.Leader;

public class Receiver implements Runnable {

    public Vector ReadBuffer;
    public Vector WriteBuffer;
    public Vector AckBuffer;
    Universal uni;

    public Leader leader() {
        return uni.lead;
    }

    public Register reg() {
        return uni.reg;
    }

    /**
     * The buffers are created before the thread starts, so SocketReceiver threads never see them
     * null. The constructor returns at once while accepting runs in the background.
     */
    public Receiver(Universal u) {
        ReadBuffer = new Vector();
        WriteBuffer = new Vector();
        AckBuffer = new Vector();
        uni = u;
        new Thread(this, "Receiver").start();
    }

    public void run() {
        while (true) {
            Socket clientSocket = null;
            try {
                clientSocket = uni.serverSocket.accept();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // handle each incoming connection in its own thread
            new SocketReceiver(clientSocket, this).start();

        }

    }
}
