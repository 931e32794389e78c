/*
 * Tests the static helpers in Utils through the values they return: anys built from Java values
 * and holders and read back, a method's arguments read from a CDR stream and results written to
 * one, repository ids turned into class names and classes, IORs read, printed and merged, names
 * bound and resolved, set differences over hashtables and long arrays, int-byte packing, and
 * outcome vectors. All tests share one ORB for anys, typecodes, streams and the servants they
 * activate. MapContext gives the naming helpers an in-memory context.
 */
package universal.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.jacorb.orb.CDROutputStream;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.FloatHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.LongSeqHelper;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.ParameterMode;
import org.omg.CORBA.TCKind;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.CosNaming.NamingContextPackage.NotFoundReason;
import org.omg.Dynamic.Parameter;
import org.omg.IOP.IOR;
import org.omg.IOP.ServiceContextHelper;
import org.omg.IOP.ServiceContextHolder;
import org.openorb.iiop.CDRInputStream;

import universal.ApplicationImpl;
import universal.MethTable;
import universal.Orbs;
import universal.Outcome;
import universal.consensus.ThreeReplicas;

public class UtilsTest {

    /**
     * Created once for the class and shared by every test.
     */
    static final org.openorb.CORBA.ORB orb = Orbs.init(null, null);

    /** A naming context that keeps its bindings in a map, handed to the naming helpers. */
    static class MapContext extends LocalObject implements NamingContext {
        /**
         * Keyed by the id of a name's first component only; the kind is not used.
         */
        final Map<String, org.omg.CORBA.Object> bound = new HashMap<>();

        /**
         * Throws NotFound with reason missing_node when the id is unbound; any later components
         * are not looked at.
         */
        public org.omg.CORBA.Object resolve(NameComponent[] n) throws NotFound {
            if (!bound.containsKey(n[0].id))
                throw new NotFound(NotFoundReason.missing_node, n);
            return bound.get(n[0].id);
        }

        /**
         * A second bind of the same id throws AlreadyBound; otherwise a fresh empty MapContext is
         * stored and returned, so the test can compare it by reference.
         */
        public NamingContext bind_new_context(NameComponent[] n) throws AlreadyBound {
            if (bound.containsKey(n[0].id))
                throw new AlreadyBound();
            MapContext c = new MapContext();
            bound.put(n[0].id, c);
            return c;
        }

        public void bind(NameComponent[] n, org.omg.CORBA.Object obj) { throw new NO_IMPLEMENT(); }

        public void rebind(NameComponent[] n, org.omg.CORBA.Object obj) { throw new NO_IMPLEMENT(); }

        public void bind_context(NameComponent[] n, NamingContext nc) { throw new NO_IMPLEMENT(); }

        public void rebind_context(NameComponent[] n, NamingContext nc) { throw new NO_IMPLEMENT(); }

        public void unbind(NameComponent[] n) { throw new NO_IMPLEMENT(); }

        public NamingContext new_context() { throw new NO_IMPLEMENT(); }

        public void destroy() { throw new NO_IMPLEMENT(); }

        public void list(int how_many, BindingListHolder bl, BindingIteratorHolder bi) { throw new NO_IMPLEMENT(); }
    }

    @Test
    public void anysAndObjectsForTheInterceptorsArguments() {
        // A plain float goes in as a float; with true and an IntHolder the any gets the holder's
        // value, 7, as a long.
        assertEquals(2.5f, Utils.give_any(orb, 2.5f, false).extract_float(), 0f);
        assertEquals(7, Utils.give_any(orb, new IntHolder(7), true).extract_long());
        // Null gives an any whose value is the void TypeCode, not an empty any.
        assertEquals(TCKind.tk_void, Utils.give_any(orb, null, false).extract_TypeCode().kind());
        // An int[] becomes a CORBA long sequence, read back with LongSeqHelper.
        assertArrayEquals(new int[] {1, 2}, LongSeqHelper.extract(Utils.give_any_arg(orb, new int[] {1, 2})));
        assertEquals("s", Utils.give_any_arg(orb, "s").extract_string());
        // Unlike give_any, give_any_arg returns null for null.
        assertNull(Utils.give_any_arg(orb, null));

        Any any = orb.create_any();
        any.insert_long(7);
        // A long any unwraps to an Integer, compared by value.
        assertEquals(7, Utils.give_object(any));
        any.insert_TypeCode(orb.get_primitive_tc(TCKind.tk_long));
        // With true the any's content is read as a TypeCode and a holder of that type is built
        // with its default value: tk_long gives an IntHolder of 0.
        assertEquals(0, ((IntHolder) Utils.give_object_holder(any, true)).value);
        any.insert_float(2.5f);
        assertEquals(2.5f, ((FloatHolder) Utils.give_object_holder(any, false)).value, 0f);
        // The same float any with true, which holds no TypeCode, gives null.
        assertNull(Utils.give_object_holder(any, true));
        any.insert_TypeCode(ServiceContextHelper.type());
        // A constructed TypeCode gives the generated holder class for its type.
        assertTrue(Utils.give_object_holder(any, true) instanceof ServiceContextHolder);

        Any inner = orb.create_any();
        inner.insert_long(5);
        // An any passed in is nested as the value of a new any by both helpers, not returned as
        // is.
        assertEquals(5, Utils.give_any(orb, inner, false).extract_any().extract_long());
        assertEquals(5, Utils.give_any_arg(orb, inner).extract_any().extract_long());
        universal.Application app = new ApplicationImpl()._this(orb);
        // Object references go in as object anys and come back as the same reference.
        assertSame(app, Utils.give_any(orb, app, false).extract_Object());
        assertSame(app, Utils.give_any_arg(orb, app).extract_Object());
    }

    @Test
    public void argumentsAreReadAndResultsWritten() {
        CDROutputStream out = new CDROutputStream(orb);
        out.write_long(3);
        out.write_long(4);
        // methods[1] is read against a stream holding the longs 3 and 4: the first parameter takes
        // 3, the second, an inout, takes 4, and the third takes nothing from the stream, its any
        // holding just the long TypeCode.
        Parameter[] params = Utils.read_args(orb, new MethTable(orb).methods[1], new CDRInputStream(orb, out.getBufferCopy()));
        assertEquals(3, params[0].argument.extract_long());
        assertEquals(ParameterMode.PARAM_INOUT, params[1].mode);
        assertEquals(4, params[1].argument.extract_long());
        assertEquals(TCKind.tk_long, params[2].argument.extract_TypeCode().kind());

        out = new CDROutputStream(orb);
        // Only each any's value is written, with no TypeCode, which is why the stream reads back
        // as a bare float and then a bare string.
        Utils.write_output_stream(Utils.give_any(orb, 2.5f, false), out);
        Utils.write_output_stream(Utils.give_any(orb, "s", false), out);
        Any typed = orb.create_any();
        typed.insert_long(0);
        // The any already typed long gets its value from four big-endian bytes: 0,0,0,9 gives 9.
        Utils.read_input_stream(new CDRInputStream(orb, new byte[] {0, 0, 0, 9}), typed, false);
        CDRInputStream in = new CDRInputStream(orb, out.getBufferCopy());
        assertEquals(2.5f, in.read_float(), 0f);
        assertEquals("s", in.read_string());
        // Ten bytes: 4 for the float, 4 for the string length 2, then 's' and its terminating NUL.
        assertEquals(10, out.getBufferCopy().length);
        assertEquals(9, typed.extract_long());
    }

    @Test
    public void classNamesFromInterfaceIds() {
        // The omg.org prefix becomes org.omg, slashes become dots and the version is dropped.
        assertEquals("org.omg.CosNaming.NamingContext", Utils.get_class_name("IDL:omg.org/CosNaming/NamingContext:1.0"));
        assertEquals("", Utils.get_class_name(null));
        // The class found is the generated stub, not the interface.
        assertEquals(universal._ApplicationStub.class, Utils.get_class("IDL:universal/Application:1.0"));
        assertNull(Utils.get_class("IDL:universal/Missing:1.0"));
    }

    @Test
    public void iorHelpers() {
        universal.Application app = new ApplicationImpl()._this(orb);
        // The IOR of an activated servant carries the servant's repository id as type_id.
        IOR ior = Utils.get_ior(app);
        assertEquals("IDL:universal/Application:1.0", ior.type_id);
        org.omg.IIOP.ProfileBody_1_1 body = Utils.profile_body(orb, ior.profiles[0]);
        assertNull(Utils.profile_body(orb, null));
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // print_IOR writes to System.out, so its output is captured and the real stream restored
        // before asserting.
        System.setOut(new PrintStream(printed));
        Utils.print_IOR(orb, ior);
        System.setOut(stdout);
        assertEquals("Profile 0 data : " + body.host + ":" + body.port, printed.toString().trim());

        // An array of references becomes one IOR with one profile from each.
        IOR merged = Utils.get_ior(new org.omg.CORBA.Object[] {app, new ApplicationImpl()._this(orb)});
        assertEquals(2, merged.profiles.length);
        // The result keeps ior's profile first, by reference, then the two of merged: 1 + 2 = 3.
        assertSame(ior.profiles[0], Utils.merge_unique_iors("id", new IOR[] {ior, merged}).profiles[0]);
        assertEquals(3, Utils.merge_unique_iors("id", new IOR[] {ior, merged}).profiles.length);
    }

    @Test
    public void namingHelpers() {
        MapContext root = new MapContext();
        NameComponent[] name = {new NameComponent("replicas", "")};
        // The returned context is the very object now stored in root.
        NamingContext bound = Utils.bind_context(root, name);
        assertSame(bound, root.bound.get("replicas"));
        // Binding an existing name again gives null rather than AlreadyBound.
        assertNull(Utils.bind_context(root, name));
        assertSame(bound, Utils.resolve_n(root, name));
        // An unbound name gives null rather than NotFound.
        assertNull(Utils.resolve_n(root, new NameComponent[] {new NameComponent("clients", "")}));
    }

    @Test
    public void setOperations() {
        Hashtable<Integer, String> a = new Hashtable<>(Map.of(1, "x", 2, "y"));
        Hashtable<Integer, String> b = new Hashtable<>(Map.of(2, "z", 3, "w"));
        // Three parts: keys only in a, keys in both, keys only in b.
        Hashtable[] parts = Utils.a_minus_b_a_inters_b_b_minus_a(a, b);
        assertEquals(Map.of(1, "x"), parts[0]);
        // For key 2, in both, the intersection takes a's value y, not b's z.
        assertEquals(Map.of(2, "y"), parts[1]);
        assertEquals(Map.of(3, "w"), parts[2]);
        assertEquals(2, b.size());
        assertEquals(Map.of(1, "x"), Utils.minus(a, b));
        // Subtracting an empty table returns a itself, not a copy.
        assertSame(a, Utils.minus(a, new Hashtable()));

        // Arrays act as multisets: each 1 in b cancels one 1 in a, so {1,1,2,5} minus {1,3} keeps
        // 1,2,5, and {1,3} minus a keeps 3.
        long[][] diff = Utils.a_minus_b_b_minus_a(new long[] {1, 1, 2, 5}, new long[] {1, 3});
        assertArrayEquals(new long[] {1, 2, 5}, diff[0]);
        assertArrayEquals(new long[] {3}, diff[1]);
        long[] b2 = {4};
        // With a null, the second part is b itself.
        assertSame(b2, Utils.a_minus_b_b_minus_a(null, b2)[1]);
        assertArrayEquals(new long[] {2}, Utils.minus(new long[] {1, 1, 2}, new long[] {1}));
        // Null minus b gives an empty array, not null.
        assertArrayEquals(new long[0], Utils.minus(null, b2));
    }

    @Test
    public void intBytesAndOutcomeVectors() {
        // Little-endian: -2 is 0xFFFFFFFE, so its low byte FE comes first.
        assertArrayEquals(new byte[] {(byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, Utils.makeIntByte(-2));
        assertEquals(-2, Utils.makeByteInt(Utils.makeIntByte(-2)));
        assertEquals(0x01020304, Utils.makeByteInt(Utils.makeIntByte(0x01020304)));
        // A three-byte array gives -1.
        assertEquals(-1, Utils.makeByteInt(new byte[3]));

        Vector outcomes = new Vector();
        for (int n = 0; n < 4; n++)
            outcomes.addElement(ThreeReplicas.outcome(n, false));
        // Pruning to 2 leaves two outcomes, among them n = 3 but not n = 1.
        Utils.prune_outcome_vector(outcomes, 2);
        assertEquals(2, outcomes.size());
        // elementAt finds an outcome by its after_n_req, not by position; after pruning there is
        // no index 3.
        assertEquals(3, ((Outcome) Utils.elementAt(outcomes, 3)).after_n_req);
        assertNull(Utils.elementAt(outcomes, 1));
    }
}
