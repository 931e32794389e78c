/*
 * Message carrying a batch number, a round number, an Outcome and a Kpj value, with a binary
 * encode and a matching decode. encode writes the type, sender id and message id before these
 * fields, while decode starts at batchno. The caller must therefore already have read those three
 * ints, and decode sets neither senderid nor mid.
 */
package universal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WriteMessage extends Message {

    public int batchno;
    public int roundno;
    public Outcome value;
    public int Kpj;

    /**
     * Leaves every field except msgType at its Java default.
     */
    protected WriteMessage() {
        msgType = WRITE_MSG;
    }

    public WriteMessage(int batchno, int roundno, Outcome value) {
        msgType = WRITE_MSG;
        this.batchno = batchno;
        this.roundno = roundno;
        this.value = value;
        Debug.println("I am constructing the write Message");
        // Kpj is -1 when the caller supplies none.
        this.Kpj = -1;
    }

    public WriteMessage(int batchno, int roundno, Outcome value, int Kpj) {
        msgType = WRITE_MSG;
        this.batchno = batchno;
        this.roundno = roundno;
        this.value = value;
        this.Kpj = Kpj;
    }

    public static WriteMessage decode(DataInputStream dis) {
        try {
            int batchno = dis.readInt();
            int roundno = dis.readInt();
            // Outcome reads itself from the stream, so its bytes sit between roundno and Kpj, in
            // the same order that encode writes them.
            Outcome value = new Outcome();
            value.readObject(dis);
            int Kpj = dis.readInt();
            return new WriteMessage(batchno, roundno, value, Kpj);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any IOException, including one from a truncated stream, yields null after the trace is
        // printed.
        return null;
    }

    /**
     * Requires value to be non-null. The field order after the three header ints must match
     * decode, and an IOException makes this return null.
     */
    public byte[] encode() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] bytes = null;
        try {
            dos.writeInt(msgType);
            dos.writeInt(senderid);
            dos.writeInt(mid);
            dos.writeInt(batchno);
            dos.writeInt(roundno);
            this.value.writeObject(dos);
            dos.writeInt(this.Kpj);
            dos.flush();
            bytes = baos.toByteArray();
            baos.flush();
            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Two write messages are equal when sender, batch and round match; value, Kpj and mid are
     * ignored.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof WriteMessage)) {
            return false;
        }
        WriteMessage m = (WriteMessage) obj;
        if (m.senderid == senderid && m.batchno == batchno
                && m.roundno == roundno) {
            return true;
        }
        return false;
    }

    public String toString() {
        return "WRITE (" + batchno + ", " + roundno + ")";
    }
}
