package universal;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Properties;

import org.omg.CORBA.ORB;

public class Test {
    
    /**
     * Starts a replica: universal.Test <pid> <replicasFile>. Activates the application, writes its
     * IOR to <host name>Application.ref, sets the features the interceptors read, announces itself
     * and serves requests. The server-side initializer is chosen by an ORBInitializerClass property.
     */
    public static void main(String[] args) throws Exception {
        Properties props = System.getProperties();
        props.put("org.omg.CORBA.ORBClass", "org.openorb.CORBA.ORB");
        props.put("org.omg.CORBA.ORBSingletonClass", "org.openorb.CORBA.ORBSingleton");
        org.openorb.CORBA.ORB orb = (org.openorb.CORBA.ORB) ORB.init(args, props);
        ApplicationImpl app = new ApplicationImpl();
        Application ref = app._this(orb);
        try (PrintWriter out = new PrintWriter(new FileWriter(InetAddress.getLocalHost().getHostName() + "Application.ref"))) {
            out.println(orb.object_to_string(ref));
        }
        orb.setFeature("methsign", new MethTable(orb));
        orb.setFeature("application", app);
        orb.setFeature("universal", new UniversalCrashStop(Integer.parseInt(args[0]), args[1]));
        orb.run();
    }

}
