package universal;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.omg.CORBA.ORB;

/** ORBs for the tests, made as the starts make them, with the interceptors given by name. */
public class Orbs {

    public static org.openorb.CORBA.ORB init(String initializer, String traceFile) {
        Properties props = new Properties();
        props.put("org.omg.CORBA.ORBClass", "org.openorb.CORBA.ORB");
        props.put("org.omg.CORBA.ORBSingletonClass", "org.openorb.CORBA.ORBSingleton");
        if (initializer != null)
            props.put("org.omg.PortableInterceptor.ORBInitializerClass.universal." + initializer, "");
        if (traceFile != null)
            props.put("trace_file", traceFile);
        return (org.openorb.CORBA.ORB) ORB.init(new String[0], props);
    }

    /** Serves the ORB's activated objects from a daemon thread. */
    public static void run(ORB orb) {
        Thread t = new Thread(orb::run);
        t.setDaemon(true);
        t.start();
    }

    public static void write(String file, String text) throws IOException {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text + "\n");
        }
    }
}
