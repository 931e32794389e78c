/*
 * Holds an opaque byte array and writes it as an int length followed by the bytes. A null array is
 * written as length 0, so it reads back as an empty array, not null.
 */
package universal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class UpdateOrState implements Serializable {
    public byte[] upd_or_state;

    public UpdateOrState(byte[] b) {
        // Copies the input, so later changes to the caller's array do not reach this object.
        upd_or_state = new byte[b.length];
        System.arraycopy(b, 0, upd_or_state, 0, b.length);
    }

    public UpdateOrState() {
    }

    public void writeObject(DataOutputStream stream) {
        try {
            if (upd_or_state != null) {
                stream.writeInt(upd_or_state.length);
                for (int i = 0; i < upd_or_state.length; i++)
                    stream.writeByte(upd_or_state[i]);
            } else
                stream.writeInt(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void readObject(DataInputStream stream) {
        try {
            int length;
            length = stream.readInt();
            // A negative length or an early end of stream is caught below and printed, and
            // upd_or_state is left unchanged.
            if (length < 0)
                throw new IOException("Invalid length: " + length);
            // grow the buffer as data actually arrives
            int chunk = Math.min(length, 8192);
            ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
            byte[] buf = new byte[chunk];
            int remaining = length;
            while (remaining > 0) {
                // Each pass reads exactly n bytes or throws; a length of 5000 takes one pass of
                // 5000 bytes.
                int n = Math.min(remaining, buf.length);
                stream.readFully(buf, 0, n);
                out.write(buf, 0, n);
                remaining -= n;
            }
            upd_or_state = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
