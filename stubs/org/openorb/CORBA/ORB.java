// Stand-in for the host ORB (ORBClass) that loads the interceptors: a modified ORB that no registry
// serves. JacORB's ORBSingleton underneath gives Any, TypeCode and CDR streams; this class runs the
// initializers, keeps the features, makes IOR strings, activates servants and serves requests over
// TCP, one connection per request.
package org.openorb.CORBA;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.IIOP.ProfileBody_1_1;
import org.omg.IIOP.ProfileBody_1_1Helper;
import org.omg.IIOP.Version;
import org.omg.IOP.IOR;
import org.omg.IOP.IORHelper;
import org.omg.IOP.TAG_INTERNET_IOP;
import org.omg.IOP.TaggedComponent;
import org.omg.IOP.TaggedProfile;
import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.ORBInitializer;
import org.omg.PortableInterceptor.ServerRequestInterceptor;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;
import org.openorb.PI.CDRCodec;
import org.openorb.PI.OpenORBInitInfo;
import org.openorb.net.ServerRequest;

public class ORB extends org.jacorb.orb.ORBSingleton implements org.omg.PortableServer.portable.Delegate {
    private static final String INITIALIZER = "org.omg.PortableInterceptor.ORBInitializerClass.";
    private static final Map<String, RandomAccessFile> TRACE_FILES = new HashMap<>();
    private static final AtomicInteger ORBS = new AtomicInteger();

    public final List<ClientRequestInterceptor> clientInterceptors = new ArrayList<>();
    public final List<ServerRequestInterceptor> serverInterceptors = new ArrayList<>();
    public final Map<String, Servant> servants = new ConcurrentHashMap<>();
    public final String clientId;
    public int slots;
    private final AtomicInteger retentionIds = new AtomicInteger();
    private final Map<String, Object> features = new ConcurrentHashMap<>();
    private final CDRCodec codec = new CDRCodec(this);
    private final String host;
    private ServerSocket server;

    public ORB() {
        try {
            host = InetAddress.getLocalHost().getHostAddress();
        } catch (IOException e) {
            throw new INITIALIZE(e.toString());
        }
        clientId = host + ":" + ProcessHandle.current().pid() + ":" + ORBS.incrementAndGet();
    }

    /** Runs every initializer named by a property, given or of the system, and opens the trace file. */
    protected void set_parameters(String[] args, Properties props) {
        Properties all = new Properties();
        all.putAll(System.getProperties());
        if (props != null)
            all.putAll(props);
        OpenORBInitInfo info = new OpenORBInitInfo(this, args);
        List<ORBInitializer> initializers = new ArrayList<>();
        try {
            for (String name : all.stringPropertyNames())
                if (name.startsWith(INITIALIZER))
                    initializers.add((ORBInitializer) Class.forName(name.substring(INITIALIZER.length()))
                            .getDeclaredConstructor().newInstance());
            for (ORBInitializer initializer : initializers)
                initializer.pre_init(info);
            for (ORBInitializer initializer : initializers)
                initializer.post_init(info);
            String trace = all.getProperty("trace_file");
            if (trace != null)
                setFeature("trace_file", traceFile(trace));
        } catch (ReflectiveOperationException | IOException e) {
            throw new INITIALIZE(e.toString());
        }
    }

    private static synchronized RandomAccessFile traceFile(String name) throws IOException {
        RandomAccessFile file = TRACE_FILES.get(name);
        if (file == null) {
            file = new RandomAccessFile(name, "rw");
            file.seek(file.length());
            TRACE_FILES.put(name, file);
        }
        return file;
    }

    public Object getFeature(String name) {
        return features.get(name);
    }

    public void setFeature(String name, Object value) {
        features.put(name, value);
    }

    public CDRCodec codecFactory() {
        return codec;
    }

    public int nextRetentionId() {
        return retentionIds.incrementAndGet();
    }

    public org.omg.CORBA.NVList create_list(int count) {
        return new NVList();
    }

    public org.omg.CORBA.Environment create_environment() {
        return new org.jacorb.orb.dii.Environment();
    }

    public org.omg.CORBA.ContextList create_context_list() {
        return new org.jacorb.orb.dii.ContextListImpl();
    }

    /**
     * Only CodecFactory resolves in this stub; other names such as RootPOA throw InvalidName,
     * where a full ORB resolves them.
     */
    public org.omg.CORBA.Object resolve_initial_references(String name) throws InvalidName {
        if (!name.equals("CodecFactory"))
            throw new InvalidName(name);
        return codec;
    }

    /** "IOR:" and the hex of the encapsulated IOR. */
    public String object_to_string(org.omg.CORBA.Object obj) {
        org.omg.CORBA.Any any = create_any();
        IORHelper.insert(any, ((Delegate) ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate()).ior());
        StringBuilder s = new StringBuilder("IOR:");
        for (byte b : codec.encode_value(any))
            s.append(String.format("%02x", b));
        return s.toString();
    }

    public org.omg.CORBA.Object string_to_object(String str) {
        try {
            byte[] data = new byte[(str.length() - 4) / 2];
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) Integer.parseInt(str.substring(4 + 2 * i, 6 + 2 * i), 16);
            return Delegate.reference(this, IORHelper.extract(codec.decode_value(data, IORHelper.type())));
        } catch (Exception e) {
            throw new org.omg.CORBA.BAD_PARAM(e.toString());
        }
    }

    /** Activates a servant: it is served from this ORB's socket, opened on a free port the first time. */
    public synchronized void set_delegate(Object wrapper) {
        try {
            if (server == null)
                server = new ServerSocket(0);
        } catch (IOException e) {
            throw new COMM_FAILURE(e.toString());
        }
        Servant servant = (Servant) wrapper;
        servants.put("servant" + servants.size(), servant);
        servant._set_delegate(this);
    }

    /**
     * A servant not yet passed to set_delegate gives OBJECT_NOT_EXIST here, where _this on an ORB
     * with a root POA activates it implicitly.
     */
    public org.omg.CORBA.Object this_object(Servant servant) {
        for (Map.Entry<String, Servant> e : servants.entrySet())
            if (e.getValue() == servant) {
                ProfileBody_1_1 body = new ProfileBody_1_1(new Version((byte) 1, (byte) 2), host,
                        (short) server.getLocalPort(), e.getKey().getBytes(), new TaggedComponent[0]);
                org.omg.CORBA.Any any = create_any();
                ProfileBody_1_1Helper.insert(any, body);
                TaggedProfile profile = new TaggedProfile(TAG_INTERNET_IOP.value, codec.encode_value(any));
                String type = servant._all_interfaces(null, null)[0];
                return Delegate.reference(this, new IOR(type, new TaggedProfile[] {profile}));
            }
        throw new org.omg.CORBA.OBJECT_NOT_EXIST();
    }

    /** Accepts forever; each connection carries one request, served in its own thread. */
    public void run() {
        while (true) {
            try {
                Socket socket = server.accept();
                new Thread(() -> ServerRequest.serve(this, socket), "Request").start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These servant-delegate queries all throw in this stub, so a servant here has no POA, object
     * id or is_a answer, unlike one served by a POA.
     */
    public org.omg.CORBA.ORB orb(Servant s) { throw new NO_IMPLEMENT(); }

    public POA poa(Servant s) { throw new NO_IMPLEMENT(); }

    public byte[] object_id(Servant s) { throw new NO_IMPLEMENT(); }

    public POA default_POA(Servant s) { throw new NO_IMPLEMENT(); }

    public boolean is_a(Servant s, String id) { throw new NO_IMPLEMENT(); }

    public boolean non_existent(Servant s) { throw new NO_IMPLEMENT(); }

    public org.omg.CORBA.Object get_component(Servant s) { throw new NO_IMPLEMENT(); }

    public org.omg.CORBA.InterfaceDef get_interface(Servant s) { throw new NO_IMPLEMENT(); }

    public org.omg.CORBA.Object get_interface_def(Servant s) { throw new NO_IMPLEMENT(); }

    public String repository_id(Servant s) { throw new NO_IMPLEMENT(); }
}
