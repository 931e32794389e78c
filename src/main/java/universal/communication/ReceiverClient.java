/*
 * Runs a background thread that accepts one connection at a time on the client's server socket. It
 * reads the whole stream into a fixed-size buffer, decodes it as a Message and passes it to the
 * client's leader as a liveness message. Each sender writes one message and closes its connection,
 * so end of stream marks where the message ends.
 */
package universal.communication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Vector;

import universal.AmAliveMessage;
import universal.Constants;
import universal.Message;
import universal.UniversalClient;
import universal.leader.LeaderCrashStopClient;

public class ReceiverClient implements Runnable {

    public Vector processes;
    UniversalClient u;
    Socket clientSocket;

    public LeaderCrashStopClient leader() {
        return u.lead;
    }

    public ReceiverClient(UniversalClient uc) {
        processes = new Vector();
        u = uc;
        new Thread(this, "Receiver").start();
    }

    /**
     * Blocks in accept, then reads until read returns -1. That final -1 is stored too, which is
     * why the printed size subtracts one.
     */
    public Object receive() throws IOException, ClassNotFoundException {

        try {
            clientSocket = u.serverSocket.accept();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte buffer[];
        buffer = new byte[Constants.MAX_OBJECT_LENGTH];
        InputStream in1 = clientSocket.getInputStream();
        BufferedInputStream in2 = new BufferedInputStream(in1);
        int c = 0, i = 0;
        while (c != -1) {
            c = in2.read();
            // Checked before storing, so a stream longer than Constants.MAX_OBJECT_LENGTH values
            // closes the connection and throws, which run treats as a skipped message.
            if (i >= buffer.length) {
                try {
                    in2.close();
                    in1.close();
                    clientSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                throw new IOException("Message exceeds " + buffer.length + " bytes");
            }
            buffer[i] = (byte) c;
            i++;
        }
        System.out.println("The size  we read " + ((i - 1)));
        try {
            in2.close();
            in1.close();
            clientSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
       

        return Message.decode(buffer);

    }

    public void run() {
        Message m = null;
        while (true) {
            try {
                m = (Message) receive();
            } catch (ClassNotFoundException e) {
                System.err.println("Class not found Exception in receiver ");
            } catch (IOException ex) {
                continue;
            }


            // Messages are dropped while the client has no leader.
            if (leader() != null) {
                leader().receivedAmAlive((AmAliveMessage) m);
            }
         
        }

    }

    public int totalno() {
        return processes.size();
    }
}
