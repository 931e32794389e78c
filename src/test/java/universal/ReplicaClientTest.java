/*
 * One replica is started by running Test.main with id 0 and a "replicas" file on a daemon thread.
 * The first test gets the leader's IOR line from UniversalClientCrashStop and calls the
 * application through the client interceptors in the same JVM. The second test launches TestClient
 * as a separate process with a bad argument.
 */
package universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileWriter;
import java.net.InetAddress;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;

/** One replica started by Test.main and a client stub in one JVM, through the interceptors. */
public class ReplicaClientTest {

    @BeforeClass
    public static void startReplica() throws Exception {
        // The test's own ORB is built from System.getProperties(), so this property is what
        // installs the Initializer interceptors on it.
        System.setProperty("org.omg.PortableInterceptor.ORBInitializerClass.universal.Initializer", "");
        try (FileWriter w = new FileWriter("replicas")) {
            // a file that ends with a blank line
            w.write(InetAddress.getLocalHost().getHostName() + " 0\n\n");
        }
        // The old reference file is removed so that clientWithoutItsNumbersEnds waits for the one
        // written in this run.
        new java.io.File(InetAddress.getLocalHost().getHostName() + "Application.ref").delete();
        Thread replica = new Thread(() -> {
            try {
                universal.Test.main(new String[] {"0", "replicas"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        replica.setDaemon(true);
        replica.start();
    }

    @Test
    public void updateInoutOutAndReadAreAnsweredByTheReplica() throws Exception {
        UniversalClientCrashStop client = new UniversalClientCrashStop("replicas");
        Properties props = System.getProperties();
        // is_leader yields the leader's IOR string, which the ORB turns back into an Application
        // reference.
        Application app = ApplicationHelper.narrow(ORB.init(new String[0], props).string_to_object(client.lead.is_leader()));

        // The total starts at 0; sum(3, 4.5) replies 7.5 and leaves the total at 7.5.
        assertEquals(7.5f, app.sum(3f, 4.5f), 0f);
        IntHolder b = new IntHolder(4);
        IntHolder c = new IntHolder();
        // testLong(3, b=4) sets c to 3+4=7 and b to 3*4=12 and adds 7, so m3 then reads
        // 7.5+7=14.5.
        app.testLong(3, b, c);
        assertEquals(12, b.value);
        assertEquals(7, c.value);
        assertEquals(14.5f, app.m3(), 0f);
    }

    /** TestClient with a word in place of a number ends by itself, before any client thread starts. */
    @Test
    public void clientWithoutItsNumbersEnds() throws Exception {
        while (!new java.io.File(InetAddress.getLocalHost().getHostName() + "Application.ref").exists())
            Thread.sleep(100);
        // The child JVM uses this JVM's java binary and classpath, with "x" where a number is
        // expected.
        Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=false",
                "-cp", System.getProperty("java.class.path"), "universal.TestClient", "replicas", "x", "4").start();
        // The test waits at most 30 seconds, then kills the process so it cannot outlive the test.
        // The client must have ended by itself, with a nonzero exit value.
        boolean ended = client.waitFor(30, TimeUnit.SECONDS);
        client.destroyForcibly();
        assertTrue(ended);
        assertNotEquals(0, client.exitValue());
    }
}
