/*
 * Sends messages to other processes over TCP, opening a new connection for each message and
 * destination and closing it after writing the encoded bytes. The receiver reads until end of
 * stream, so the close marks where a message ends. Both send variants stamp the message with this
 * process's pid, and the vector overloads loop over ProcessDetails entries.
 */
package universal.communication;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import universal.Constants;
import universal.Debug;
import universal.Message;
import universal.Universal;

public class Sender {

    /**
     * Neither vector is filled in this class; totalno counts processesReplicas, not processes.
     */
    public Vector processesReplicas;
    public Vector processes;
    public Universal uni;
    public int pid;

    public Sender(Universal u) {
        uni = u;
        pid = uni.pid;
        processesReplicas = new Vector();
        processes = new Vector();

    }

    /**
     * Each entry must be a ProcessDetails. The pr array has Constants.MAX_PROCESSES slots, so the
     * vector must not hold more entries than that.
     */
    public void s_send(Message m, Vector processes) {
        ProcessDetails pr[];
        pr = new ProcessDetails[Constants.MAX_PROCESSES];
        Object vv[] = Debug.v2a(processes);
        for (int i = 0; i < vv.length; i++) {
            pr[i] = (ProcessDetails) vv[i];
            s_send(m,pr[i].address,pr[i].port);
        }

    }

    public void s_send(Message m, InetAddress address, int port) {

        m.senderid = pid; //message contains the correct pid of the sender (our host)
        send(m,address,port);
    }



    public void send(Message m, Vector processes) {
        ProcessDetails pr[];
        pr = new ProcessDetails[Constants.MAX_PROCESSES];
        Object vv[] = Debug.v2a(processes);
        for (int i = 0; i < vv.length; i++) {
            pr[i] = (ProcessDetails) vv[i];
            Debug.println("I send a message to"+pr[i].address);
            send(m, pr[i].address,pr[i].port);
        }

    }
    
    /**
     * Failures to connect or write are logged and not thrown, so a caller cannot tell whether the
     * destination got the message.
     */
    public void send(Message m, InetAddress address, int port) {

  	
    	m.senderid = pid;
    	OutputStream out2 = null;
        byte buffer[];
        buffer = m.encode();
        BufferedOutputStream out3 =null;
        Socket serverSocket = null;
        try {
            Debug.println(" sending " + m + " to " + address + ": " + port +
                    " the size of the array is " + buffer.length);
            serverSocket = new Socket(address, port);
            out2 = serverSocket.getOutputStream();
            out3 = new BufferedOutputStream(out2);
            out3.write(buffer, 0, buffer.length);
            out3.flush();
            out2.flush();
        } catch (UnknownHostException e) {
            System.err.println("Don't know about host:" + address);

        } catch (IOException e) {
            Debug.println("Couldn't get I/O for the connection to:" + address);

        }finally {
            // Closing the buffered stream also closes the socket stream and socket beneath it, so
            // the later close calls have nothing left to do.
            try {
                if (out3 != null) {
                    out3.close();
                }
                if (out2 != null) {
                    out2.close();
                }
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException e) {
                Debug.println("Couldn't close the connection to:" + address);

            }
        }

    }



    public int totalno() {
        return processesReplicas.size();
    }
}
