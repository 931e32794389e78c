/*
 * Holds a process's id, network address and port, and converts it to and from a compact byte form
 * for sending between processes. encode writes the pid, then the address as a text string, then
 * the port through a DataOutputStream. decode reads the same three fields back in the same order,
 * so the two methods must change together.
 */
package universal.communication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;

public class ProcessDetails implements Serializable {

    public int pid;
    public int port;
    public InetAddress address;

    public ProcessDetails(int pid,InetAddress address, int port) {
        this.pid = pid;

        this.address = address;
        this.port=port;
        
    }

    
    /**
     * Returns null instead of throwing when the stream fails or ends early, so callers must check
     * the result.
     */
    public static ProcessDetails decode(DataInputStream in) {
        ProcessDetails o = null;
        try {
            int pid = in.readInt();
            String str = in.readUTF();
            InetAddress address = InetAddress.getByName(str);
            
            int port= in.readInt();
            o = new ProcessDetails(pid,address,port);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return o;
    }

    public byte[] encode() {
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bo);
      try {
        out.writeInt(pid);
        String addr = address.getHostAddress();
        out.writeUTF(addr);

        out.writeInt(port);
      } catch (IOException e) {
        e.printStackTrace();
      }
      byte[] o = bo.toByteArray();
      return o;
    }

    public String toString(){
      return "Process "+pid+" at "+address+", port "+port;
    }
}
