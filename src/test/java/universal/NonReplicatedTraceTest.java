/*
 * A server ORB using JustMeasureTimeUnivInitializer and a client ORB using
 * NonReplUnivClInitializer run in one JVM, each with its own trace file. The test makes a single
 * sum call, checks the reply, and then checks the exact sequence of record codes each side wrote.
 */
package universal;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The non-replicated pair: the servant serves the call, and both sides leave their trace records. */
public class NonReplicatedTraceTest {

    /**
     * Each record is read as an int code, an int, a long and two text lines, and only the code is
     * kept. If the writer's layout differed, the reads would drift across record boundaries.
     */
    private static List<Integer> codes(String file) throws Exception {
        List<Integer> codes = new ArrayList<>();
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            while (f.getFilePointer() < f.length()) {
                codes.add(f.readInt());
                f.readInt();
                f.readLong();
                f.readLine();
                f.readLine();
            }
        }
        return codes;
    }

    @Test
    public void callIsServedByTheServantAndTracedOnBothSides() throws Exception {
        // The trace files are deleted first because codes reads each file from its start; records
        // left from an earlier run would come before this call's records.
        new File("nr-server.trace").delete();
        new File("nr-client.trace").delete();
        org.openorb.CORBA.ORB server = Orbs.init("JustMeasureTimeUnivInitializer", "nr-server.trace");
        String ior = server.object_to_string(new ApplicationImpl()._this(server));
        Orbs.run(server);
        org.openorb.CORBA.ORB client = Orbs.init("NonReplUnivClInitializer", "nr-client.trace");

        assertEquals(3f, ApplicationHelper.narrow(client.string_to_object(ior)).sum(1, 2), 0f);
        // For sum(1, 2) the client side leaves three records and the server side fourteen, in
        // exactly these orders.
        assertEquals(Arrays.asList(23, 1, 13), codes("nr-client.trace"));
        assertEquals(Arrays.asList(2, 82, 83, 84, 58, 59, 86, 87, 88, 89, 90, 91, 92, 96), codes("nr-server.trace"));
    }
}
