/*
 * Reads one message from an accepted connection on its own thread and routes it by type. Read and
 * write requests go to the Receiver's ReadBuffer and WriteBuffer, acknowledgements and refusals
 * for both go to AckBuffer, and liveness messages go to the leader if there is one. After adding
 * to a buffer it wakes a thread waiting on the matching register listener object. receive gathers
 * the stream in fixed-size chunks and joins them into one array before decoding.
 */
package universal.communication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Vector;

import universal.AckReadMessage;
import universal.AckWriteMessage;
import universal.AmAliveMessage;
import universal.Constants;
import universal.Debug;
import universal.Message;
import universal.NackReadMessage;
import universal.NackWriteMessage;
import universal.ReadMessage;
import universal.WriteMessage;
import universal.utils.ByteArrayBig;

public class SocketReceiver extends Thread {

    Socket clientSocket;
    Receiver rec;
    InputStream in = null;

    SocketReceiver(Socket socket, Receiver r) {
        this.clientSocket = socket;
        this.rec = r;
    }

    public void run() {
        //receive object
        //apply object
        Message m = null;
        try {
            Debug.println("Before receive");
            m = (Message) receive();
            Debug.println("after receive the type of the message was " + m.msgType);
        } catch (ClassNotFoundException e) {
            System.err.println("Class not found Exception in receiver ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        /*
         * PRINT what was received and from whom
         */
        Debug.println(" receiving " + m + " from " +
                m.senderid);

        //Switch messages.
        if (m instanceof ReadMessage) {
            ReadMessage rm = (ReadMessage) m;
            // Acknowledgements are tested inside the ReadMessage branch so they reach AckBuffer
            // rather than ReadBuffer.
            if (rm instanceof AckReadMessage || rm instanceof NackReadMessage) {
                // The listener's monitor is held around both the append and notify, since Java
                // requires holding an object's monitor to call notify on it. The buffer's own lock
                // is nested inside and released first.
                synchronized (rec.reg().getAcklistener()) {
                    synchronized (rec.AckBuffer) {
                        if (m instanceof AckReadMessage) {
                            rec.AckBuffer.addElement((AckReadMessage) m);
                        } else {
                            rec.AckBuffer.addElement((NackReadMessage) m);
                        }

                    }
                    // notify wakes only one thread waiting on the listener.
                    rec.reg().getAcklistener().notify();
                }
            } else {
                synchronized (rec.reg().getReadlistener()) {
                    synchronized (rec.ReadBuffer) {
                        rec.ReadBuffer.addElement(rm);
                    }
                    rec.reg().getReadlistener().notify();
                }
            }

        } else if (m instanceof WriteMessage) {
            WriteMessage wm = (WriteMessage) m;
            if (wm instanceof AckWriteMessage ||
                    wm instanceof NackWriteMessage) {
                synchronized (rec.reg().getAcklistener()) {
                    synchronized (rec.WriteBuffer) {
                        if (m instanceof AckWriteMessage) {
                            rec.AckBuffer.addElement((AckWriteMessage) m);
                        } else {
                            rec.AckBuffer.addElement((NackWriteMessage) m);
                        }
                    }
                    rec.reg().getAcklistener().notify();
                }
            } else {
                synchronized (rec.reg().getWritelistener()) {
                    synchronized (rec.WriteBuffer) {
                        rec.WriteBuffer.addElement(wm);
                    }
                    rec.reg().getWritelistener().notify();
                }
            }

        } else if (m instanceof AmAliveMessage && rec.leader() != null) {
            rec.leader().receivedAmAlive((AmAliveMessage) m);
        }


    }

    public Object receive() throws IOException, ClassNotFoundException {

        // Collects the stream as a list of chunks, each a ByteArrayBig with its own length, so a
        // message may span several arrays of Constants.MAX_OBJECT_LENGTH bytes.
        Vector receive = new Vector(); //vector contains ByteArrayBig objects
        byte buffer[];
        int big = Constants.MAX_OBJECT_LENGTH; //chunk size of each ByteArrayBig buffer
        int final_size = 0;
        buffer = new byte[big];
        int no_alloc = 0; //number of full chunks stored in the vector
        in = clientSocket.getInputStream();
        BufferedInputStream in2 = new BufferedInputStream(in);
        int c = 0, i = 0; // i size of buffer
        while (c != -1) { //reading byte by byte from the inputstream.
            c = in2.read();
            // The check comes after the next read and before storing, so a chunk is put away only
            // when another value follows it; the value just read then starts the new chunk.
            if (i >= big) { // if buffer is full, store it as a ByteArrayBig
                // Object and move on
                ByteArrayBig so_big = new ByteArrayBig(i, buffer, big);

                receive.addElement(so_big);

                buffer = new byte[big];
                i = 0;
                no_alloc++;

            }

            // The end-of-stream value -1 is stored as well, as byte 0xFF, so final_size counts one
            // byte past the sent data.
            buffer[i] = (byte) c;
            i++;
        }
        if (i > 0) {
            ByteArrayBig so_big = new ByteArrayBig(i, buffer, big);
            receive.addElement(so_big);
        }

        // Every stored full chunk holds exactly big bytes, so this equals the sum of the chunk
        // lengths. With a chunk size of 4 and 9 data bytes, the 10 values read including -1 leave
        // two full chunks and i = 2, giving 2 * 4 + 2 = 10.
        final_size = no_alloc * big + i; // size of the byte array
        byte total[] = new byte[final_size];
        int total_size = 0, tmp;

        for (int j = 0; j < receive.size(); j++) { //rebuild ByteArrayBig objects to one byte [] object
            ByteArrayBig recreate = (ByteArrayBig) receive.elementAt(j);
            tmp = recreate.get_length();
            byte temp[] = recreate.get_array();
            for (int k1 = 0; k1 < tmp; k1++) {
                total[total_size] = temp[k1];
                total_size++;
            }

        }
        Debug.println("The size we really read " + final_size);
        try {
            in2.close();
            in.close();

            clientSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Message.decode(total);

    }
}
