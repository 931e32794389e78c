package universal.utils;

import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.AnyHolder;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.BooleanSeqHelper;
import org.omg.CORBA.ByteHolder;
import org.omg.CORBA.CharHolder;
import org.omg.CORBA.CharSeqHelper;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.DoubleSeqHelper;
import org.omg.CORBA.FloatHolder;
import org.omg.CORBA.FloatSeqHelper;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;
import org.omg.CORBA.LongLongSeqHelper;
import org.omg.CORBA.LongSeqHelper;
import org.omg.CORBA.ORB;
import org.omg.CORBA.OctetSeqHelper;
import org.omg.CORBA.ParameterMode;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.ShortSeqHelper;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.StringSeqHelper;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.TypeCodeHolder;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.Dynamic.Parameter;
import org.omg.IIOP.ProfileBody_1_1;
import org.omg.IIOP.ProfileBody_1_1Helper;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecFactory;
import org.omg.IOP.ENCODING_CDR_ENCAPS;
import org.omg.IOP.Encoding;
import org.omg.IOP.IOR;
import org.omg.IOP.TaggedProfile;
import org.openorb.CORBA.Delegate;
import org.openorb.iiop.CDRInputStream;

import universal.Debug;
import universal.MethSignStr;
import universal.Outcome;

/**
 *
 * This class contains some methods to manipulate IORs
 *
 */

public class Utils {

	private static Object semaphor;
	private static String ft_dom_name_fn = "/home/user/Research/Experiments/trials/FT_DOMAINS";
	
	public final static char	UPDATE_VOID		= 'v';	
	public final static char	UPDATE_NON_VOID		= 'u';	
	public final static char	UPDATE_ONEWAY		= 'o';	
	public final static char	READ			= 'r';	
	
	/* values in trace
	files */ 

	public static final int START_CALL_BY_CLIENT              = 0;
	public static final int EXIT_SEND_REQUEST                 = 1;
	public static final int ENTER_RECEIVE_REQUEST             = 2;
	public static final int YES_REQUEST_RIGHT_PLACE           = 3;
	public static final int SEND_FORWARD_EXC                  = 4;
	public static final int SEND_WR_PRIM_EXC                  = 5;
	public static final int SEND_REQ_EXP_EXC                  = 6;
	public static final int START_WAIT_GET_STATE              = 7;
	public static final int STOP_WAIT_GET_STATE               = 8;
	public static final int EXIT_RECEIVE_REQUEST              = 9;
	public static final int ENTER_SEND_REPLY                  = 10;
	public static final int EXIT_SEND_REPLY                   = 11;
	public static final int ENTER_RECEIVE_REPLY               = 12;
	public static final int EXIT_RECEIVE_REPLY                = 13;
	public static final int END_CALL_BY_CLIENT                = 14;
	public static final int ENTER_RECEIVE_REQUEST_G           = 15;
	public static final int BEG_SYNCH_FAILOVER                = 16;
	public static final int END_SYNCH_FAILOVER                = 17;
	public static final int EXIT_SEND_REPLY_GW                = 18;
	public static final int END_SYNCH_SEND_CALLS              = 19;
	public static final int GW_SEND_TRANSIENT                 = 20;
	public static final int GW_SEND_REQUESTS                  = 21;
	public static final int RECEIVE_FIRST_REPLY               = 22; 
	public static final int ENTER_SEND_REQUEST                = 23; 
	public static final int CALL_INVOKE                       = 24; 
	public static final int INV_EXITS_SEND_REQUEST            = 25; 
	public static final int START_WAIT_ANSWER_GW              = 26; 
	public static final int GET_ANSWER_GW                     = 27; 
	public static final int THROW_REPLY_HERE                  = 28;
	public static final int REPL_MAN_BEGIN_REC                = 29;
	public static final int REPL_MAN_END_REC                  = 30;
	public static final int REPL_MAN_REC_F_NOT                = 31;
	public static final int REPL_MAN_BEGIN_CR_OBJ             = 32;
	public static final int REPL_MAN_END_CR_OBJ               = 33;
	public static final int EXIT_REPLY_ALREADY_THERE          = 34;
	public static final int RECEIVE_EXCEPTION                 = 35;
	public static final int RECEIVE_OTHER                     = 36;
	public static final int SEND_REQ_EXP_EXC_GW               = 37;

	public static final int SEND_EXCEPTION                    = 38;
	public static final int SEND_OTHER                        = 39;
	public static final int SEND_EXCEPTION_RM                 = 40;
	public static final int SEND_OTHER_RM                     = 41;
	public static final int START_GET_STATE                   = 42;
	public static final int STOP_GET_STATE                    = 43;
	public static final int START_GET_UPDATE                  = 44;
	public static final int STOP_GET_UPDATE                   = 45;

	public static final int START_REC_BR_METHOD_CALL          = 46;
	public static final int STOP_REC_BR_METHOD_CALL           = 47;
	public static final int START_REC_BR_REPLY                = 48;
	public static final int STOP_REC_BR_REPLY                 = 49;
	public static final int START_REC_METHOD_CALL            = 50;
	public static final int STOP_REC_METHOD_CALL             = 51;
	public static final int START_REC_REPLY                  = 52;
	public static final int STOP_REC_REPLY                   = 53;

	public static final int REPL_MAN_BEG_GET_STATE            = 54;
	public static final int REPL_MAN_END_GET_STATE            = 55;
	public static final int REPL_MAN_BEG_SET_STATE            = 56;
	public static final int REPL_MAN_END_SET_STATE            = 57;
	public static final int START_WAIT_UPD_OPER               = 58;
	public static final int STOP_WAIT_UPD_OPER                = 59;

	public static final int START_GET_S_WAIT                  = 60;
	public static final int STOP_GET_S_WAIT                   = 61;
	public static final int START_GET_U_WAIT                  = 62;
	public static final int STOP_GET_U_WAIT                   = 63;
	public static final int START_GET_STATE_CALL              = 64;
	public static final int STOP_GET_STATE_CALL               = 65;

	public static final int START_STATE_REC                   = 66;
	public static final int STOP_STATE_REC                    = 67;
	public static final int SEND_GET_STATE_REQ                = 68;
	public static final int REC_GET_STATE_REQ                 = 69;
	public static final int SEND_GET_STATE_REPLY              = 70;
	public static final int REC_GET_STATE_REPLY               = 71;


	public static final int START_GET_UPDATE_CALL             = 72;
	public static final int STOP_GET_UPDATE_CALL              = 73;
	public static final int START_UPDATE_REC                  = 74;
	public static final int STOP_UPDATE_REC                   = 75;
	public static final int SEND_GET_UPDATE_REQ               = 76;
	public static final int REC_GET_UPDATE_REQ                = 77;
	public static final int SEND_GET_UPDATE_REPLY             = 78;
	public static final int REC_GET_UPDATE_REPLY              = 79;

	public static final int START_SET_STATE                   = 80;
	public static final int STOP_SET_STATE                    = 81;

	public static final int START_PROC                        = 82;
	public static final int START_LOOKUP                      = 83;
	public static final int STOP_LOOKUP                       = 84;
	public static final int STOP_PROC_REPLY_THERE             = 85;
	public static final int START_TENT_EXEC                   = 86;
	public static final int START_GET_STATE_B                 = 87;
	public static final int START_INVOKE                      = 88;
	public static final int START_GET_STATE_A                 = 89;
	public static final int STOP_TENT_EXEC                    = 90;
	public static final int START_CONSENSUS                   = 91;
	public static final int STOP_CONSENSUS                    = 92;
	public static final int START_RESTORE_ST                  = 93;
	public static final int STOP_RESTORE_ST                   = 94;

	public static final int STOP_PROC_EXC                     = 95;
	public static final int STOP_PROC_NORMAL                  = 96;

	public static final int SET_STATE                         = 97;
	public static final int SET_UPDATE                        = 98;
	public static final int STOP_SET_UPDATE                   = 99;


	public static final int PRUNE_PERIOD = 10000;

	public static final int PRUNE_PERIOD_NR_REQ = 20;

	public static Object BACKUP_SYNCH = new Object();

	/**
	 * Decode the profile body of a TAGGED_PROFILE component in the IOR
	 * @param tp The TAGGED_PROFILE component
	 * @return The decoded profile body, or null
	 */

	 static public ProfileBody_1_1 profile_body(ORB orb, TaggedProfile tp) {


		// A null profile gives null, as does any decoding failure, which is printed.
		if (tp == null)
			return null;

		try {
			CodecFactory cfact = (CodecFactory) orb.resolve_initial_references("CodecFactory");
			// The Encoding arguments are format, major and minor version, so profile data is
			// decoded as version 1.2 of format 0.
			Codec c = cfact.create_codec(new Encoding(ENCODING_CDR_ENCAPS.value, (byte)1, (byte)2));
			Any a = c.decode_value(tp.profile_data, ProfileBody_1_1Helper.type());
			return ProfileBody_1_1Helper.extract(a);
		} catch (Exception ex) {
			ex.printStackTrace(new PrintStream(System.out));
		}

		return null;
	 }
	

	 static public void print_IOR(ORB orb, IOR myior) {
		ProfileBody_1_1 pb;
		for (int i = 0; i < myior.profiles.length; i++) {
			pb = profile_body(orb, myior.profiles[i]);		
			// A profile that is not IIOP does not decode.
			if (pb == null)
				continue;
			System.out.println("Profile " + i + " data : " + pb.host + ":" + pb.port);
		}
	 }


	static public void write_output_stream(Any a, org.omg.CORBA.portable.OutputStream out) {
		try {		
		// Dispatch is on the outer kind. Constructed kinds go through the generated helper by
		// reflection, and a sequence alias needs the element class as well, so it uses
		// write_obj_extract_seq.
		switch ( a.type().kind ().value() ) {
		case TCKind._tk_null: 
			System.out.println("write null");
			break;
		case TCKind._tk_void: 
			System.out.println("write void");
			break;
		case TCKind._tk_short: 
			System.out.println("write short");
			out.write_short(a.extract_short());
			break;
		case TCKind._tk_long: 
			System.out.println("write long");
			out.write_long(a.extract_long());
			break;
		case TCKind._tk_ushort: 
			System.out.println("write ushort");
			out.write_ushort(a.extract_ushort());
			break;
		case TCKind._tk_ulong: 
			System.out.println("write ulong");
			out.write_ulong(a.extract_ulong());
			break;
		case TCKind._tk_float: 
			System.out.println("write float");
			out.write_float(a.extract_float());
			break;
		case TCKind._tk_double: 
			System.out.println("write double");
			out.write_double(a.extract_double());
			break;
		case TCKind._tk_boolean: 
			System.out.println("write boolean");
			out.write_boolean(a.extract_boolean());
			break;
		case TCKind._tk_char: 
			System.out.println("write char");
			out.write_char(a.extract_char());
			break;
		case TCKind._tk_octet: 
			System.out.println("write octet");
			out.write_octet(a.extract_octet());
			break;
		case TCKind._tk_any: 
			System.out.println("write any");
			out.write_any(a.extract_any());
			break;
		case TCKind._tk_TypeCode: 
			System.out.println("write typecode");
			out.write_TypeCode(a.extract_TypeCode());
			break;
		case TCKind._tk_Principal: 
			System.out.println("write principal");
			out.write_Principal(a.extract_Principal());
			break;
		case TCKind._tk_objref: 
			System.out.println("write corba Object");
			out.write_Object(a.extract_Object());
			break;
		case TCKind._tk_struct: 
			System.out.println("write some struct");
			write_obj_extract(a, out);
			break;
		case TCKind._tk_union: 
			System.out.println("write some struct");
			write_obj_extract(a, out);
			break;
		case TCKind._tk_enum: 
			System.out.println("write some struct");
			write_obj_extract(a, out);
			break;
		case TCKind._tk_string: 
			String s = a.extract_string();
			System.out.println("write string " + s);
			out.write_string(s);
			break;
		case TCKind._tk_sequence: 
			System.out.println("write sequence");
			break;
		case TCKind._tk_array: 
			System.out.println("write some struct");
			write_obj_extract(a, out);
			break;
		case TCKind._tk_alias: 
			System.out.println("recursive alias");
			TypeCode tc = a.type().content_type();
			// A non-sequence alias helper may sit in a "<Name>Package" package, which
			// write_obj_helper_extract retries.
			if (tc.kind().value() != TCKind._tk_sequence)
              write_obj_helper_extract(a, out);
			else
              write_obj_extract_seq(a, out, tc);
			break;
		case TCKind._tk_except: 
			System.out.println("write some struct");
			write_obj_extract(a, out);
			break;
		case TCKind._tk_longlong: 
			System.out.println("write longlong");
			out.write_longlong(a.extract_longlong());
			break;
		case TCKind._tk_ulonglong: 
			System.out.println("write ulonglong");
			out.write_ulonglong(a.extract_ulonglong());
			break;
		case TCKind._tk_longdouble: 
			System.out.println("write longdouble");
			break;
		case TCKind._tk_wchar: 
			System.out.println("write wchar");
			out.write_wchar(a.extract_wchar());
			break;
		case TCKind._tk_wstring: 
			System.out.println("write wstring");
			out.write_wstring(a.extract_wstring());
			break;
		case TCKind._tk_fixed: 
			System.out.println("write fixed");
			break;
		case TCKind._tk_value: 
			System.out.println("write some struct");
			write_obj_extract(a, out);
			break;
		case TCKind._tk_value_box: 
			System.out.println("write some struct");
			write_obj_extract(a, out);
			break;
		case TCKind._tk_native: 
			System.out.println("write native");
			break;
		}
		} catch (Exception ex) {
			// Failures are printed and swallowed, so the caller gets no sign that the value was
			// not written.
			ex.printStackTrace(new PrintStream(System.out));
		}
	}

	static public NamingContext resolve_n(NamingContext nc, NameComponent[] ncomp) {
		org.omg.CORBA.Object o = null;

		try {
			o = nc.resolve(ncomp);
			// Every naming failure gives null, so callers cannot tell a missing name from an
			// invalid one.
			return NamingContextHelper.narrow(o);
			} catch (InvalidName e) {
				return null;
			} catch (NotFound e) {
				return null;
			} catch (CannotProceed e) {
				return null;
			}

	}

	static public NamingContext bind_context(NamingContext nc, NameComponent[] ncomp) {
		Object o = null;

		try {
			// If the name is already bound, this gives null rather than the existing context;
			// resolve_n can fetch that one.
			o = nc.bind_new_context(ncomp);
			return (NamingContext)o;
			} catch (AlreadyBound e) {
				return null;
			} catch (InvalidName e) {
				return null;
			} catch (NotFound e) {
				return null;
			} catch (CannotProceed e) {
				return null;
			}

	}

	/**
	 *
	 * Method that loads the stub class given the interface id
	 *
	 * @param 	id  The interface id in format IDL:...
	 * @return 			The stub class 
	 *
	 */

	static public Class get_class(String id) {
		Class stub = null;
		int	i;
		String idname = null;
		
		try {
			idname = get_class_name(id);
			i = idname.lastIndexOf('.');
			StringBuffer temp = new StringBuffer(idname);
			// The stub name is the class name with "_" before its simple name and "Stub" after:
			// "a.b.Foo" becomes "a.b._FooStub". With no dot, lastIndexOf gives -1 and the
			// underscore goes at index 0, so "Foo" becomes "_FooStub".
			temp.insert(i+1, '_');
			temp.append("Stub");
			stub = Class.forName(temp.toString());
			} catch (Exception e) {
			e.printStackTrace(new PrintStream(System.out));
			// Any failure is printed and reported as null, including a null id (which yields
			// "_Stub") or a colon-free id.
			return null;
			}

		return stub;
	}


	/**
	 *
	 * Method that converts an interface id in format IDL:... to the name of the class
	 *
	 * @param 	id  The id in format IDL:...
	 * @return 			The name of the helper class for the corresponding interface
	 *
	 */

	static public String get_class_helper(String id) {
		String name;
		if (id == null)
			return "";
		name = get_class_name(id);
		return name + "Helper";  
	}

	/**
	 *
	 * The same as get_class_helper but now 'name' is the name of the class without any changes
	 * (it is supposed to have come from the id)
	 *
	 * @param 	name  The name of the class in format ...
	 * @return 			The name of the helper class for the corresponding class
	 *
	 */

	static public String get_class_helper_s(String name) {
		return name + "Helper"; 
	}

	/**
	 *
	 * Method that converts an interface id in format IDL:... to the name of the class
	 *
	 * @param 	id  The id in format IDL:...
	 * @return 			The name of the class for the corresponding interface
	 *
	 */

	static public String get_class_name(String id) {
		StringBuffer name = new StringBuffer();
		StringTokenizer st;
		StringTokenizer dot;
		String idcomp;
		int first;
		int last;

		if (id == null)
			return "";

		// The id must contain two colons, as in "IDL:omg.org/CosNaming/NamingContext:1.0". With
		// fewer, substring gets a negative end index and throws. Only the text between the first
		// two colons is used, so the version suffix is dropped.
		first = id.indexOf(":");
		last = id.indexOf(":", first + 1);

		st = new StringTokenizer(id.substring(first + 1, last), "/");
		while (st.hasMoreTokens()) {
			idcomp = st.nextToken();
			// This case is when there is more then one component in 
			// the idcomp that is dot separated.

			if (idcomp.indexOf('.') != -1) {
				// A dotted segment is split, and its parts are inserted at the very front of the
				// buffer in reverse order. This turns a leading prefix into a Java package.
				// Example: "omg.org/CosNaming/NamingContext" builds "org.omg.", then
				// "org.omg.CosNaming.", then "org.omg.CosNaming.NamingContext".
				dot = new StringTokenizer(idcomp, ".");
				while (dot.hasMoreTokens()) {
					name.insert(0, dot.nextToken());
					if (dot.hasMoreTokens())
						name.insert(0, '.');
					else {
						if (st.hasMoreTokens())
							name.append('.');
					}
				}
			}
			else {
				name.append(idcomp);
				if (st.hasMoreTokens())
					name.append('.');
			}
		}
		return name.toString();   
	}


	/**
	 * 
	 * Method that writes an argument in the output stream
	 *  
	 * The content of the any 'a' is extracted using the extract() of the helper
	 * Then the proper write of the helper is called in the output stream
	 * 
	 * @param a 	A non primitive argument inside the any 'a' that is to be written
	 * @param out 	The output stream of the request
	 * 
	 */

	static public void write_obj_extract(Any a, org.omg.CORBA.portable.OutputStream out) {
		Class helper = null;
		Class []param;
		Method extract;
		Method write;
		Object obj = null;
		Object h = null;
		String class_id = null;
		String class_helper = null;

		try {	
			class_id = get_class_name(a.type().id());
			class_helper = get_class_helper_s(class_id);

			// The helper class is the class name from the type id plus "Helper". It is loaded by
			// name, so it must be visible to this class's loader.
			helper = Class.forName(class_helper);
			// Helper methods in the IDL Java mapping are static, so the instance only serves as a
			// receiver that Method.invoke ignores.
			h = helper.newInstance();

			param = new Class[1];
			param[0] = Class.forName("org.omg.CORBA.Any");
			extract = helper.getMethod("extract", param);

			Object []args = new Object[1];
			args[0] = a;
			obj = extract.invoke(h, args);	

			param = new Class[2];
			param[0] = Class.forName("org.omg.CORBA.portable.OutputStream");
			// write takes the exact class named by the id, so the id must map to a loadable Java
			// class of that name.
			param[1] = Class.forName(class_id);

			write = helper.getMethod("write", param);

			Object []args1 = new Object[2];
			args1[0] = out;
			args1[1] = obj;
			write.invoke(h, args1);   

		} catch (Exception e) {
			e.printStackTrace(new PrintStream(System.out));
		}
	}

	/**
	 * 
	 * Method that writes a sequence argument in the output stream
	 *  
	 * The content of the any 'a' is extracted using the extract() of the helper
	 * Then the proper write of the helper is called in the output stream
	 * 
	 * @param a 	A non primitive argument inside the any 'a' that is to be written
	 * @param out 	The output stream of the request
	 * @param tc 	The sequence type code whose content type gives the element class
	 * 
	 */

	static public void write_obj_extract_seq(Any a, org.omg.CORBA.portable.OutputStream out, TypeCode tc) {
		Class helper = null;
		Class []param;
		Method extract;
		Method write;
		Object obj = null;
		Object h = null;
		String class_id = null;
		String class_helper = null;
        String class_name = null;

		try {	
			class_id = get_class_name(a.type().id());
            // The element class comes from the content type of tc, while the helper comes from the
            // alias id held in the any.
            class_name = get_class_name(tc.content_type().id());
            // "[L" + name + ";" is the JVM binary name of an array class, which Class.forName
            // accepts. The helper's write for a sequence takes an array of the element class.
            // Example: element "a.b.Item" gives "[La.b.Item;", the class of a.b.Item[].
            class_name = "[L" + class_name + ";";
			class_helper = get_class_helper_s(class_id);

			helper = Class.forName(class_helper);
			h = helper.newInstance();

			param = new Class[1];
			param[0] = Class.forName("org.omg.CORBA.Any");
			extract = helper.getMethod("extract", param);

			Object []args = new Object[1];
			args[0] = a;
			obj = extract.invoke(h, args);	

			param = new Class[2];
			param[0] = Class.forName("org.omg.CORBA.portable.OutputStream");
			param[1] = Class.forName(class_name);
			write = helper.getMethod("write", param);

			Object []args1 = new Object[2];
			args1[0] = out;
			args1[1] = obj;
			write.invoke(h, args1);   

		} catch (Exception e) {
			e.printStackTrace(new PrintStream(System.out));
		}
	}

	/**
	 * 
	 * Method that writes an object argument in the output stream
	 * 
	 * For structs, sequences and unions (complex types) it does not guarantee the package
	 * part of the class name is OK.
	 *  
	 * The content of the any 'a' is extracted using the extract() of the helper
	 * Then the proper write of the helper is called in the output stream
	 * 
	 * @param a 	The complex argument inside the any 'a' that is to be written
	 * @param out 	The output stream of the request
	 * 
	 */

	static public void write_obj_helper_extract(Any a, org.omg.CORBA.portable.OutputStream out) {
		Class helper = null;
		Class []param;
		Method extract;
		Method write = null;
		Object obj = null;
		Object h = null;
		String class_helper = null;
		String class_id = null;

		try { 
			class_id = get_class_name(a.type().id());
			class_helper = get_class_helper_s(class_id);

			try {	
				helper = Class.forName(class_helper);
			} catch (ClassNotFoundException ex) {
				// retry with the helper nested in the "<Name>Package" package
				int idx1 = class_helper.lastIndexOf(".");
				// Helpers of types nested in an interface live in a package named after the
				// interface plus "Package". Example: "a.b.FooHelper" has its last dot at index 3
				// and becomes "a.bPackage.FooHelper". With no dot at all, substring(0, -1) throws
				// and the outer catch prints it.
				StringBuffer pname = new StringBuffer(class_helper.substring(idx1 + 1));
				pname.insert(0, "Package.");
				StringBuffer wstr = new StringBuffer(class_helper.substring(0, idx1));
				wstr.append(pname.toString());
				class_helper = wstr.toString();
				System.out.println("Corrected helper name is " + class_helper);
				helper = Class.forName(class_helper);
			}		

			h = helper.newInstance();

			param = new Class[1];
			param[0] = Class.forName("org.omg.CORBA.Any");
			extract = helper.getMethod("extract", param);

			Object []args = new Object[1];
			args[0] = a;
			obj = extract.invoke(h, args);	

			// The first public method named "write" is taken whatever its parameter list. The
			// helper is therefore expected to expose exactly one such method, and its parameter
			// types are not checked against obj.
			Method [] methods = helper.getMethods();
			for (int i = 0; i < methods.length; i++)  
				if (methods[i].getName().equals("write")) {
					write = methods[i];
					break;
				}  


			Object []args1 = new Object[2];
			args1[0] = out;
			args1[1] = obj;
			if (write != null)
				write.invoke(h, args1);   
			else
				System.out.println("OOpps!! Is null write");
		} catch (Exception e) {
			e.printStackTrace(new PrintStream(System.out));
		}
	}

	/**
	 * 
	 * Method that reads an argument from the request and inserts it into the
	 * any 'a' and sets the type in the any also if 'flag' is true
	 * 
	 * @param in 	The input stream of the request
	 * @param a 	The any where the argument is to be inserted
	 * @param flag 	true if to set the type of the any or not
	 * 
	 */

	static public void read_input_stream(org.omg.CORBA.portable.InputStream in, Any a, boolean flag) {
		try {	
			TypeCode tc;

			// With flag true, the any holds not a value but a TypeCode describing what to read, as
			// read_args prepares it. The value read then replaces that TypeCode in the same any.
			// If the any holds anything else, nothing is read and the any is left unchanged.
			if (flag == true) {
				if (a.type().kind().value() != TCKind._tk_TypeCode) {
					Debug.println("no read");
					return;
				}
				tc = a.extract_TypeCode();
			}
			else
				tc = a.type();

			switch (tc.kind().value()) {
			case TCKind._tk_null: 
				break;
			case TCKind._tk_void: 
				break;
			case TCKind._tk_short: 
				a.insert_short(in.read_short());
				break;
			case TCKind._tk_long: 
				a.insert_long(in.read_long());
				break;
			case TCKind._tk_ushort: 
				a.insert_ushort(in.read_ushort());
				break;
			case TCKind._tk_ulong: 
				a.insert_ulong(in.read_ulong());
				break;
			case TCKind._tk_float: 
				a.insert_float(in.read_float());
				break;
			case TCKind._tk_double: 
				a.insert_double(in.read_double());
				break;
			case TCKind._tk_boolean: 
				a.insert_boolean(in.read_boolean());
				break;
			case TCKind._tk_char: 
				a.insert_char(in.read_char());
				break;
			case TCKind._tk_octet: 
				a.insert_octet(in.read_octet());
				break;
			case TCKind._tk_any: 
				a.insert_any(in.read_any());
				break;
			case TCKind._tk_TypeCode: 
				a.insert_TypeCode(in.read_TypeCode());
				break;
			case TCKind._tk_Principal: 
				break;
			case TCKind._tk_objref: 
				Debug.println(tc.id());
				a.insert_Object(in.read_Object());
				break;
			case TCKind._tk_struct: 
				// a.type(tc) must come before insert_obj_read, which finds the helper from
				// a.type().id(). With flag false, the any's own type already names it.
				if (flag)
					a.type(tc);
				insert_obj_read(a, in);
				break;
			case TCKind._tk_union: 
				if (flag)
					a.type(tc);
				insert_obj_read(a, in);
				break;
			case TCKind._tk_enum: 
				if (flag)
					a.type(tc);
				insert_obj_read(a,in);
				break;
			case TCKind._tk_string: 
				a.insert_string(in.read_string());
				break;
			case TCKind._tk_sequence: 
				Debug.println("read insert seq");
				break;
			case TCKind._tk_array: 
				Debug.println("read insert array");
				break;
			case TCKind._tk_alias: 
				TypeCode content_tc = tc.content_type();
				// A non-sequence alias is unwrapped by storing its content TypeCode in the any and
				// recursing with flag true. Each call removes one alias level until a concrete
				// kind is reached.
				if (content_tc.kind().value() != TCKind._tk_sequence) {
					a.insert_TypeCode(content_tc);
					read_input_stream(in, a, true);
				}
				else {
					// A sequence alias keeps the alias type, since its helper's read and insert
					// handle the whole sequence. The element class is derived from content_tc
					// inside insert_obj_read_seq.
					if (flag)
						a.type(tc);
					insert_obj_read_seq(a, in, content_tc);

					if (a.type().kind().value() == TCKind._tk_sequence) 
						Debug.println("It is sequence");
					else {
						if (a.type().kind().value() == TCKind._tk_alias) 
							Debug.println("It is alias");
						else 
							Debug.println("It is something else");	
					}
				}

				break;
			case TCKind._tk_except: 
				break;
			case TCKind._tk_longlong: 
				a.insert_longlong(in.read_longlong());
				break;
			case TCKind._tk_ulonglong: 
				a.insert_ulonglong(in.read_ulonglong());
				break;
			case TCKind._tk_longdouble: 
				break;
			case TCKind._tk_wchar: 
				a.insert_wchar(in.read_wchar());
				break;
			case TCKind._tk_wstring: 
				a.insert_wstring(in.read_wstring());
				break;
			case TCKind._tk_fixed: 
				break;
			case TCKind._tk_value: 
				if (flag)
					a.type(tc);
				insert_obj_read(a,in);
				break;
			case TCKind._tk_value_box: 
				if (flag)
					a.type(tc);
				insert_obj_read(a,in);
				break;
			case TCKind._tk_native: 
				if (flag)
					a.type(tc);
				insert_obj_read(a,in);
				break;
			}
		} catch (Exception e) {
			Debug.println("Exception in read_inpout_stream");
			e.printStackTrace(new PrintStream(System.out));
			Debug.println("Exception in read_input_stream");
		}
	} 
	
	/**
	 * 
	 * Method that reads an structured type
	 *  
	 * The argument is read using the read of the helper and inserted into the any
	 * using the insert() of the helper
	 * 
	 * @param a 	The any to where is to be inserted
	 * @param in 	The input stream of the request
	 * 
	 */

	static public void insert_obj_read(Any a, org.omg.CORBA.portable.InputStream in) {
		Class helper = null;
		Class param[];
		Object []args;
		Method insert;
		Method read;
		Object obj = null;
		Object h = null;
		String class_id = null;
		String class_helper = null;

		try { 
			class_id = get_class_name(a.type().id());
			class_helper = get_class_helper_s(class_id);
			
			helper = Class.forName(class_helper);
			h = helper.newInstance();

			param = new Class[1];
			param[0] = Class.forName("org.omg.CORBA.portable.InputStream");
			read = helper.getMethod("read", param);

			param = new Class[2];
			param[0] = Class.forName("org.omg.CORBA.Any");
			param[1] = Class.forName(class_id);
			insert = helper.getMethod("insert", param);

			args = new Object[1];
			args[0] = in;
			obj = read.invoke(h, args);	

			Object []args1 = new Object[2];
			args1[0] = a;
			args1[1] = obj;
			insert.invoke(h, args1);   

		} catch (Exception e) {
			e.printStackTrace(new PrintStream(System.out));
		}

	}

	/**
	 * 
	 * Method that reads a sequence type
	 *  
	 * The argument is read using the read of the helper and inserted into the 'a'
	 * any using the insert() of the helper
	 * 
	 * @param a 	The any to where is to be inserted
	 * @param in 	The input stream of the request
	 * @param atc 	The sequence type code whose content type gives the element class
	 * 
	 */

	static public void insert_obj_read_seq(Any a, org.omg.CORBA.portable.InputStream in, TypeCode atc) {
		Class helper = null;
		Class param[];
		Object []args;
		Method insert;
		Method read;
		Object obj = null;
		Object h = null;
		TypeCode tc = null;
		String class_id = null;
		String class_helper = null;
        String class_name = null;


		try { 
			tc = a.type();
			// atc arrives as the alias content, the sequence type code, so content_type() here
			// steps one level further to the element type.
			atc = atc.content_type();
			class_id = get_class_name(tc.id());
			class_helper = get_class_helper_s(class_id);
			
			helper = Class.forName(class_helper);
			h = helper.newInstance();

			param = new Class[1];
			param[0] = Class.forName("org.omg.CORBA.portable.InputStream");
			read = helper.getMethod("read", param);

            class_name = get_class_name(atc.id());
            // Same array class naming as in write_obj_extract_seq: element "a.b.Item" gives
            // "[La.b.Item;".
            class_name = "[L" + class_name + ";";
			param = new Class[2];
			param[0] = Class.forName("org.omg.CORBA.Any");
			param[1] = Class.forName(class_name);
			insert = helper.getMethod("insert", param);

			args = new Object[1];
			args[0] = in;

			obj = read.invoke(h, args);	

			Object []args1 = new Object[2];
			args1[0] = a;
			args1[1] = obj;
			insert.invoke(h, args1);  

			if (a.type().kind().value() == TCKind._tk_sequence) 
				Debug.println("It is sequence in meth read_seq");
			else {
				if (a.type().kind().value() == TCKind._tk_alias) 
					Debug.println("It is alias in meth read_seq");
				else 
					Debug.println("It is something else in meth read_seq");	
			}

		} catch (Exception e) {
			e.printStackTrace(new PrintStream(System.out));
		}

	}

	/**
	 *
	 * Method that returns the Object associated with a primitive type argument of the request
	 *
	 * @param in  			The input stream of the request where the parameters were inserted
	 * @param typeid 		The type of the argument
	 * @return 			The Object   
	 *
	 */

	static public Object read_param(org.omg.CORBA.portable.InputStream in, String typeid) {
		// IDL long is 32 bits and long long is 64, so Java int maps to read_long and Java long to
		// read_longlong. An unrecognised name reads nothing and yields a plain Object, leaving the
		// stream position unchanged.
		if (typeid.equals("java.lang.Integer") || typeid.equals("int"))
			return new Integer(in.read_long());
		if (typeid.equals("java.lang.Long")  || typeid.equals("long"))
			return new Long(in.read_longlong());
		if (typeid.equals("java.lang.Boolean") || typeid.equals("boolean"))
			return new Boolean(in.read_boolean());
		if (typeid.equals("java.lang.String"))
			return new String(in.read_string());
		if (typeid.equals("java.lang.Character") || typeid.equals("char"))
			return new Character(in.read_char());
		if (typeid.equals("java.lang.Short")  || typeid.equals("short"))
			return new Short(in.read_short());
		if (typeid.equals("java.lang.Float")  || typeid.equals("float"))
			return new Float(in.read_float());
		if (typeid.equals("java.lang.Double") || typeid.equals("double"))
			return new Double(in.read_double());
		if (typeid.equals("org.omg.CORBA.Any"))
			return in.read_any();
		if (typeid.equals("org.omg.CORBA.Object"))
			return in.read_Object();
		return new Object();
	}

	/**
	 *
	 * Method that returns an array of arguments for the request
	 *
	 * @param orb 			The ORB used to create the anys
	 * @param methsig 		The method signature with the types and modes of the arguments
	 * @param input 		The input stream of the request where the parameters were inserted
	 * @return 			The array of arguments
	 *
	 */	

	public static Parameter[] read_args (
			ORB orb,
			MethSignStr methsig,
			CDRInputStream input)
	throws BAD_PARAM			 
	{
		// types must have at least as many entries as param_modes; only param_modes fixes the
		// count. Parameters are read in declaration order because the stream holds them back to
		// back.
		TypeCode[]		types		= methsig.param_types;
		int[]			param_modes	= methsig.param_modes;

		Parameter[] parms = new Parameter[param_modes.length];

		for (int i=0; i<param_modes.length; i++) {
			Any arg = orb.create_any();


			arg.insert_TypeCode(types[i]);

			// Out parameters are not sent in a request, so their any keeps only the TypeCode. That
			// is the form give_object_holder expects when empty is true.
			if (param_modes[i] != ParameterMode._PARAM_OUT)
				read_input_stream(input, arg, true);

			parms[i] = new Parameter(arg, ParameterMode.from_int(param_modes[i]));
		}
		return parms;
	}


	/**
	 *
	 * Method that returns the Object value of an argument in an any
	 *
	 * @param a  The any
	 * @return 	 The Object   
	 *
	 */

	static public Object give_object(Any a) {
		switch (a.type ().kind ().value ()) {
		case TCKind._tk_null:
			return null ;
		case TCKind._tk_void:
			return null ;
		case TCKind._tk_short:
			return new Short(a.extract_short ()) ;
		case TCKind._tk_long:
			return new Integer(a.extract_long ());
		case TCKind._tk_ushort:
			// The Java mapping keeps unsigned IDL types in signed Java types of the same width, so
			// large values come back negative. A ulong of 4294967295 yields Integer -1, and
			// ulonglong wraps into Long the same way.
			return new Short (a.extract_ushort ()) ;
		case TCKind._tk_ulong:
			return new Integer(a.extract_ulong ());
		case TCKind._tk_float:
			return new Float(a.extract_float ());
		case TCKind._tk_double:
			return new Double(a.extract_double ()) ;
		case TCKind._tk_boolean:
			return new Boolean(a.extract_boolean ()) ;
		case TCKind._tk_char:
			return new Character(a.extract_char ()) ;
		case TCKind._tk_octet:
			return new Byte(a.extract_octet ()) ;
		case TCKind._tk_any:
			return a.extract_any ();
		case TCKind._tk_TypeCode:
			return a.extract_TypeCode ();
		case TCKind._tk_Principal:
			return null ;
		// Object references give null here, while give_object_holder returns the extracted object.
		case TCKind._tk_objref:
			return null ;
		case TCKind._tk_struct:
			Debug.println("tk_struct");
			return extract_obj_from_any(a);
		case TCKind._tk_union:
			Debug.println("tk_union");
			return extract_obj_from_any(a);
		case TCKind._tk_enum:
			Debug.println("tk_enum");
			return extract_obj_from_any(a);
		case TCKind._tk_string:
			return a.extract_string ();
		case TCKind._tk_sequence:
			Debug.println("tk_sequence");
			return extract_obj_from_any(a);
		case TCKind._tk_array:
			Debug.println("tk_array");
			return extract_obj_from_any(a);
		case TCKind._tk_alias:
			Debug.println("give  obj from Alias tc");
			return extract_obj_from_any(a);
		case TCKind._tk_except:
			Debug.println("tk_except");
			return extract_obj_from_any(a);
		case TCKind._tk_longlong:
			return new Long(a.extract_longlong ()) ;
		case TCKind._tk_ulonglong:
			return new Long(a.extract_ulonglong ());
		case TCKind._tk_longdouble:
			return new Double(a.extract_double ()) ; // no long_double in Java
		case TCKind._tk_wchar:
			return new Character(a.extract_wchar ());
		case TCKind._tk_wstring:
			return a.extract_wstring ();
		case TCKind._tk_fixed:
			return null;
		case TCKind._tk_value:
			return null;
		case TCKind._tk_value_box:
			return null;
		case TCKind._tk_native:
			return null;
		case TCKind._tk_abstract_interface :
			return null;
		default:
			return null;
		}
	}

	/**
	 *
	 * Method auxiliary to the one below
	 *
	 * @param a  The any
	 * @param empty  If the holder is supposed to have the value or not 
	 * @return 		 The holder 
	 *
	 */

	static public Object holder_with_value(Any a, boolean empty) {
		Class helper;
		Class []param;
		Method extract;
		Object obj = null;
		Object h = null;
		String class_id = null;
		String class_helper = null;

		try { 
			// An empty any holds only the TypeCode of the type, and its holder gets no value.
			class_id = get_class_name((empty ? a.extract_TypeCode() : a.type()).id());
			if (empty)
				return Class.forName(class_id + "Holder").newInstance();
			class_helper = get_class_helper_s(class_id);

			helper =  Class.forName(class_helper);
			h = helper.newInstance();

			param = new Class[1];
			param[0] = Class.forName("org.omg.CORBA.Any");
			extract = helper.getMethod("extract", param);

			Object []arg = new Object[1];
			arg[0] = a;
			obj = (extract.invoke(h, arg));	

			// The holder class is the type's class name plus "Holder", and its public field value
			// receives the extracted object.
			h = Class.forName(class_id + "Holder").newInstance();
			if (empty == false)
				Class.forName(class_id + "Holder").getField("value").set(h, obj);

			return h;			
		} catch (Exception ex) {
			ex.printStackTrace(new PrintStream(System.out));
		}
		return null;

	}

	/**
	 *
	 * Method that returns a holder for an argument on an any
	 *
	 * @param a  The any
	 * @param empty  If the holder is supposed to have the value or not 
	 * @return 		 The holder 
	 *
	 */

	static public Object give_object_holder(Any a, boolean empty) {
		TypeCode tc;
		Debug.println("Give object holder");
		try {
            int as;
			// With empty true, the any must hold a TypeCode, as read_args leaves out parameters;
			// only its kind is used and the holder gets no value. With empty false, the kind comes
			// from the any's own type and the value is copied in.
			if (empty == true) {
				if (a.type().kind().value() != TCKind._tk_TypeCode) {
					Debug.println("no read");
					return null;
				}
				tc = a.extract_TypeCode();
                as = tc.kind().value();
			}
			else
				as = a.type().kind().value();

			switch (as) {
			case TCKind._tk_null:
				return null ;
			case TCKind._tk_void:
				return null ;
			case TCKind._tk_short:
				if (empty)
					return new ShortHolder();
				else
					return new ShortHolder(a.extract_short ()) ;
			case TCKind._tk_long:
				if (empty)
					return new IntHolder();
				else
					return new IntHolder(a.extract_long ());
			case TCKind._tk_ushort:
				if (empty)
					return new ShortHolder();
				else
					return new ShortHolder(a.extract_ushort ()) ;
			case TCKind._tk_ulong:
				if (empty)
					return new IntHolder();
				else
					return new IntHolder(a.extract_ulong ());
			case TCKind._tk_float:
				if (empty)
					return new FloatHolder();
				else
					return new FloatHolder(a.extract_float ());
			case TCKind._tk_double:
				if (empty)
					return new DoubleHolder();
				else
					return new DoubleHolder(a.extract_double ()) ;
			case TCKind._tk_boolean:
				if (empty)
					return new BooleanHolder();
				else
					return new BooleanHolder(a.extract_boolean ()) ;
			case TCKind._tk_char:
				if (empty)
					return new CharHolder();
				else
					return new CharHolder(a.extract_char ()) ;
			case TCKind._tk_octet:
				if (empty)
					return new ByteHolder();
				else
					return new ByteHolder(a.extract_octet ()) ;
			case TCKind._tk_any:
				if (empty)
					return new AnyHolder();
				else
					return new AnyHolder(a.extract_any ());
			case TCKind._tk_TypeCode:
				if (empty)
					return new TypeCodeHolder();
				else
					return new TypeCodeHolder(a.extract_TypeCode ());
			case TCKind._tk_Principal:
				return null ;
			// An inout object reference is returned as the extracted object, not wrapped in a
			// holder; an out one gets the empty holder of its interface.
			case TCKind._tk_objref:
				if (empty)
					return holder_with_value(a, empty);
				return a.extract_Object();
			case TCKind._tk_struct:
			case TCKind._tk_union:
			case TCKind._tk_enum:
			case TCKind._tk_sequence:
			case TCKind._tk_array:
			case TCKind._tk_except:
				return holder_with_value(a, empty);
			case TCKind._tk_string:
				if (empty)
					return new StringHolder();
				else
					return new StringHolder(a.extract_string ());
			// Aliases are not unwrapped here and give null.
			case TCKind._tk_alias:
				return null;
			case TCKind._tk_longlong:
				if (empty)
					return new LongHolder();
				else
					return new LongHolder(a.extract_longlong ()) ;
			case TCKind._tk_ulonglong:
				if (empty)
					return new LongHolder();
				else
					return new LongHolder(a.extract_ulonglong ());
			case TCKind._tk_longdouble:
				return null; // no long_double in Java
			case TCKind._tk_wchar:
				return null;
			case TCKind._tk_wstring:
				if (empty)
					return new StringHolder();
				else
					return new StringHolder(a.extract_wstring ());
			case TCKind._tk_fixed:
				return null;
			case TCKind._tk_value:
				return null;
			case TCKind._tk_value_box:
				return null;
			case TCKind._tk_native:
				return null;
			case TCKind._tk_abstract_interface :
				return null;
			default:
				return null;
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 *
	 * Method that extracts the object from the Any 
	 *
	 * @param a  		The Any
	 * @return 			The Object contained in the any 
	 *
	 */

	static public Object extract_obj_from_any(Any a) {
		Class helper;
		Class []param;
		Method extract;
		Object h = null;

		try { 

			// A null id becomes an empty class name and a colon-free id throws inside
			// get_class_name; both end in the catch and give null.
			helper = Class.forName(Utils.get_class_helper(a.type().id()));
			h = helper.newInstance();

			param = new Class[1];
			param[0] = Class.forName("org.omg.CORBA.Any");
			extract = helper.getMethod("extract", param);
			Object[] args = new Object[1];
			args[0] = a;
			return extract.invoke(h, args);	

		} catch (Exception e) {
			e.printStackTrace(new PrintStream(System.out));
		}		

		return null;
	}


	/**
	 *
	 * Method that is given and object and returns an any with this object
	 *
	 * @param obj  		the object
	 * @param holder 	If the object is a holder or not
	 * @return 			The any 
	 *
	 */

	static public Any give_any(ORB orb, Object obj, boolean holder) {
		Any a = orb.create_any();
		String name;
		Object value;
		try {
			// A null object yields an any whose value is the void TypeCode, so the any's own kind
			// is tk_TypeCode, not tk_void.
			if (obj == null) {
				a.insert_TypeCode(orb.get_primitive_tc(TCKind.tk_void));
				return a;
			}

			if (holder == true) {
				// For a holder, the value field is read reflectively. A null value makes getClass
				// throw, and the catch returns null.
				Field field = obj.getClass().getField("value");
				value = field.get(obj);
				name = value.getClass().getName();
			}
			else {
				name = obj.getClass().getName();
				value = obj;
			}
			// The IDL type is chosen by the runtime class name, with the same widths as
			// read_param: Integer to long, Long to longlong. A class that matches none of the
			// names leaves the any as create_any made it.
			if (name.equals("java.lang.Integer") || name.equals("int"))
				a.insert_long(((Integer)value).intValue());
			if (name.equals("java.lang.Long") || name.equals("long"))
				a.insert_longlong(((Long)value).longValue());
			if (name.equals("java.lang.Boolean") || name.equals("boolean"))
				a.insert_boolean(((Boolean)value).booleanValue());
			if (name.equals("java.lang.String"))
				a.insert_string(((String)value).toString());
			if (name.equals("java.lang.Character") || name.equals("char"))	
				a.insert_char(((Character)value).charValue());
			if (name.equals("java.lang.Short") || name.equals("short")) 
				a.insert_short(((Short)value).shortValue());
			if (name.equals("java.lang.Float") || name.equals("float")) 
				a.insert_float(((Float)value).floatValue());
			if (name.equals("java.lang.Double") || name.equals("double")) 
				a.insert_double(((Double)value).doubleValue());
			// "[B", "[I" and the like are JVM names of primitive array classes. For example, int[]
			// is "[I" and goes to LongSeqHelper because IDL long is 32 bits.
			if (name.equals("[B")) 
				OctetSeqHelper.insert(a, (byte[])value);
			if (name.equals("[I")) 
				LongSeqHelper.insert(a, (int[])value);
			if (name.equals("[J")) 
				LongLongSeqHelper.insert(a, (long[])value);
			if (name.equals("[Z")) 
				BooleanSeqHelper.insert(a, (boolean[])value);
			if (name.equals("[S")) 
				ShortSeqHelper.insert(a, (short[])value);
			if (name.equals("[C")) 
				CharSeqHelper.insert(a, (char[])value);
			if (name.equals("[F")) 
				FloatSeqHelper.insert(a, (float[])value);
			if (name.equals("[D")) 
				DoubleSeqHelper.insert(a, (double[])value);
			if (name.equals("[Ljava.lang.String;")) 
				StringSeqHelper.insert(a, (String[])value);
			// An any or an object reference is of a class that implements the type.
			if (value instanceof Any)
				a.insert_any((Any)value);
			if (value instanceof org.omg.CORBA.Object)
				a.insert_Object((org.omg.CORBA.Object)value);
			return a;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *
	 * Method that is given and object and returns an any with this object
	 *
	 * @param obj  		the object
	 * @return 			The any 
	 *
	 */

	static public Any give_any_arg(ORB orb, Object obj) {
		Any a = orb.create_any();
		String name;
		try {
			// A null obj throws here, and the method returns null.
			name = obj.getClass().getName();
			if (name.equals("java.lang.Integer") || name.equals("int"))
				a.insert_long(((Integer)obj).intValue());
			if (name.equals("java.lang.Long") || name.equals("long"))
				a.insert_longlong(((Long)obj).longValue());
			if (name.equals("java.lang.Boolean") || name.equals("boolean"))
				a.insert_boolean(((Boolean)obj).booleanValue());
			if (name.equals("java.lang.String"))
				a.insert_string(((String)obj).toString());
			if (name.equals("java.lang.Character") || name.equals("char"))	
				a.insert_char(((Character)obj).charValue());
			if (name.equals("java.lang.Short") || name.equals("short")) 
				a.insert_short(((Short)obj).shortValue());
			if (name.equals("java.lang.Float") || name.equals("float")) 
				a.insert_float(((Float)obj).floatValue());
			if (name.equals("java.lang.Double") || name.equals("double")) 
				a.insert_double(((Double)obj).doubleValue());
			if (name.equals("[B")) 
				OctetSeqHelper.insert(a, (byte[])obj);
			if (name.equals("[I")) 
				LongSeqHelper.insert(a, (int[])obj);
			if (name.equals("[J")) 
				LongLongSeqHelper.insert(a, (long[])obj);
			if (name.equals("[Z")) 
				BooleanSeqHelper.insert(a, (boolean[])obj);
			if (name.equals("[S")) 
				ShortSeqHelper.insert(a, (short[])obj);
			if (name.equals("[C")) 
				CharSeqHelper.insert(a, (char[])obj);
			if (name.equals("[F")) 
				FloatSeqHelper.insert(a, (float[])obj);
			if (name.equals("[D")) 
				DoubleSeqHelper.insert(a, (double[])obj);
			if (name.equals("[Ljava.lang.String;")) 
				StringSeqHelper.insert(a, (String[])obj);
			if (obj instanceof Any)
				a.insert_any((Any)obj);
			if (obj instanceof org.omg.CORBA.Object)
				a.insert_Object((org.omg.CORBA.Object)obj);
			return a;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *
	 * Encode an int into a byte array (not YP proof)
	 *
	 * @param n 	The int
	 * @return         The byte[] 
	 *
	 */

	static public  byte[] makeIntByte(int n) {
		int i;
		// Example: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}, and -2 gives {0xFE, 0xFF, 0xFF,
		// 0xFF}.
		byte a[] = new byte[4];

		// little-endian: byte i holds bits i*8 .. i*8+7
		for (i = 0; i < 4; i++) {
			a[i] = (byte)((n >> (i*8)) & 0xff);
		}
		return a;
	}

	/**
	 *
	 * Decode a int from a byte[] (not YP proof)
	 *
	 * @param a     The byte[]
	 * @return         The int. -1 if problem   
	 *
	 */

	static public int makeByteInt(byte []a) {
		// Any length other than 4 yields -1, which is also what {0xFF, 0xFF, 0xFF, 0xFF} decodes
		// to.
		if (a.length != 4)
			return -1;

		int b	= 0;
		for (int i = 4 - 1; i >= 0; i--) {
			b = b << 8;
			b += a[i];
			// Bytes are signed in Java, so a negative byte gets 256 added to count as 0..255.
			// Example for {0xFE, 0xFF, 0xFF, 0xFF}: the running value is 255, then 65535, then
			// 16777215. Shifting 16777215 by 8 gives -256, and -256 - 2 + 256 = -2, the inverse of
			// makeIntByte(-2).
			if (a[i] < 0)
				b += 256;
		}

		return b;
	}

	/**
	 *
	 * Return the IOR of an object
	 *
	 * @param obj  		the Object
	 * @return 			The IOR 
	 *
	 */

	static public IOR get_ior(org.omg.CORBA.Object obj) {
		Delegate deleg;
        // The reference must be an ObjectImpl whose delegate is the OpenORB Delegate, or the casts
        // throw ClassCastException.
        deleg = (Delegate) ((ObjectImpl)obj)._get_delegate();
		return deleg.ior();
	}

	/**
	 *
	 * Return an IOR with the profiles of an array of objects
	 *
	 * @param obj  		array of objects
	 * @return 			The IOR 
	 *
	 */

	static public IOR get_ior(org.omg.CORBA.Object[] obj) {
		Delegate deleg;
		IOR []iors = new IOR[obj.length];
        int i;

        for (i = 0; i < obj.length; i++) {
          deleg = (Delegate) ((ObjectImpl)obj[i])._get_delegate();
          iors[i] = deleg.ior();
        }
		// The type id of the result comes from the last object. An empty array leaves i at 0, and
		// iors[i - 1] throws.
		return merge_unique_iors(iors[i - 1].type_id, iors);
	}

	/**
	 *
	 * Create an IOR with all the profiles of an array of iors
	 *
	 * @param id  		the type id of the new IOR
	 * @param iors  		array of iors
	 * @return 			The IOR 
	 *
	 */

	static public IOR merge_unique_iors(String id, IOR []iors) {
		// Every profile of every IOR is listed in array order, with none removed. For example,
		// IORs with 1 and 3 profiles give 4, the first taken from iors[0].
		int	profiles_lenght = 0;

		//	go through arrays to see how many components	
		for (int i = 0; i < iors.length; i++) 
		   profiles_lenght += iors[i].profiles.length;
	
		TaggedProfile [] tps = new TaggedProfile[profiles_lenght];
		int k = 0;
		for (int i = 0; i < iors.length; i++) {	
			for (int l = 0; l < iors[i].profiles.length; l++) {						
					tps[k] = iors[i].profiles[l];
					k++;
			}
		}
	
		return new IOR(id, tps);		

	}

	public static	void trace(int trace_id, int oper, String str, long time, String id,  RandomAccessFile raf) {

		// A null file turns tracing off for this call.
		if (raf == null)
			return;

		// Locking on raf keeps the fields of one record together when threads share the file. The
		// layout is int, int, long, then str and id, each followed by a newline.
		synchronized (raf) {
			try {
                raf.writeInt(trace_id);
                raf.writeInt(oper);
				raf.writeLong(time);
				// writeBytes keeps only the low byte of each char, and a null str or id is written
				// as "null".
				raf.writeBytes(new String(str + "\n"));
				raf.writeBytes(new String(id + "\n"));

			} catch (Exception ex) {
				ex.printStackTrace(new PrintStream(System.out));
			}
		} 

	}

	public static Hashtable[] a_minus_b_a_inters_b_b_minus_a(Hashtable  a,  Hashtable  b) {
		// first element in array is a - b
		// second element in array is  a interset b
		// third element in array is b - a
		Hashtable[]		ret	= new Hashtable[3];
		Hashtable	b_temp	= new Hashtable();
		Hashtable	b_minus_a	= new Hashtable();
		Hashtable	a_minus_b	= new Hashtable();
		Hashtable	a_inters_b	= new Hashtable();
		Vector v	= new Vector();
		Map.Entry m;

		Iterator it = a.entrySet().iterator();

		// b is copied so that removing common keys leaves the caller's table unchanged. Values in
		// the intersection come from a. Example: a = {1:x, 2:y} and b = {2:z, 3:w} give a-b {1:x},
		// a∩b {2:y} and b-a {3:w}.
		b_temp.putAll(b);

		while (it.hasNext()) {
			m = (Map.Entry)it.next();
			if (!b_temp.containsKey(m.getKey()))
				a_minus_b.put(m.getKey(), m.getValue());
			else {
				a_inters_b.put(m.getKey(), m.getValue());
				// delete later
				v.addElement(m.getKey());
			}
		}
		// b minus a
		// remove common elements from b_temp
		int	size	= v.size();
		// Common keys are removed only after the iteration over a has finished.
		for (int i=0; i<size; i++) {
			b_temp.remove(v.elementAt(i));
		}
		// remaining elements in b_temp form b - a
		b_minus_a.putAll(b_temp);
		ret[0] = a_minus_b;
		ret[1] = a_inters_b;
		ret[2] = b_minus_a;

		return ret;
	}

	public static long[][] a_minus_b_b_minus_a(long[]  a,  long[]  b) {
		// first element in array is a - b
		// second element in array is b - a
		long[][]	ret		= new long[2][];
		long[]		a_minus_b;
		long[]		b_minus_a;
		Vector		v		= new Vector();
		long[]		b_temp;
		int			len		= 0;

		// A null side counts as empty. The non-null input is returned as the same array, not a
		// copy.
		if (a == null) {
			ret[0] = new long[0];
			if (b == null)
				ret[1] = new long[0];
			else
				ret[1] = b;

			return ret;
		} else if (b == null) {
			ret[0] = a;
			ret[1] = new long[0];
			return ret;
		} else {
			b_temp	= new long[b.length];
			System.arraycopy(b, 0, b_temp, 0, b.length);
			// len starts at b.length and drops once per match, giving the size of b - a.
			len		= b_temp.length;
		}

		boolean	found;
		for (int i=0; i<a.length; i++) {
			found = false;
			for (int j=0; j<b_temp.length; j++) {
				if (a[i] == b_temp[j]) {
					// a[i] = this key also exists in b
					found = true;
					// mask entry
					b_temp[j]	= Long.MIN_VALUE;
					break;
				}
			}
			if (!found) {
				// a[i] not found in b
				v.addElement(new Long(a[i]));
			} else
				// element found in b
				len--;
		}

		// generate a_minus_b
		a_minus_b	= new long[v.size()];
		for (int i=0; i<a_minus_b.length; i++)
			a_minus_b[i]	= ((Long)v.elementAt(i)).longValue();
		// generate b_minus_a
		b_minus_a	= new long[len];

		int j	= 0;
		for (int i = 0; i<b_temp.length; i++) 
			// go through array b_temp and extract b_minus_a
			// b_minus_a is formed with without the entries removed !!
			if (b_temp[i] != Long.MIN_VALUE)
				b_minus_a[j++] = b_temp[i];

		ret[0] = a_minus_b;
		ret[1] = b_minus_a;
		return ret;
	}	

	/**
	*
	* Receives two sets of elements and returns the first set minus the intersection with the second one
	*
	*/

	public static Hashtable	minus(Hashtable h1, Hashtable h2) {

		// With h2 null or empty, h1 itself is returned, not a copy, so a null h1 comes back as
		// null. Only keys are compared, and values come from h1.
		if (h2 == null || h2.size() == 0)
			return h1;

		// Reached only when h2 has entries; a null h1 then gives a new empty table.
		if (h1 == null)
			return new Hashtable();
	
		Hashtable result = new Hashtable();;
	
		Map.Entry m;

		Iterator it = h1.entrySet().iterator();

		while (it.hasNext()) {

			m = (Map.Entry)it.next();

			if (!h2.containsKey(m.getKey()))
				result.put(m.getKey(), m.getValue());
		}

		return result;

	}

	/**
	*
	* Receives two sets of elements and returns the first set minus the intersection with the second one
	*
	*/

	public static long[]  minus(long []set_1, long[]  set_2) {

		if (set_1 == null)
			return new long[0];
	
		// An empty or null set_2 returns set_1 itself, not a copy.
		if (set_2 == null || set_2.length == 0)
			return set_1;
	
		boolean	found;
		Vector  result = new Vector();;
	
		for (int i=0; i<set_1.length; i++) {

			found = false;

			for (int j=0; j<set_2.length; j++) {

				// Every occurrence of a value found in set_2 is dropped, whereas
				// a_minus_b_b_minus_a cancels one per match: {1, 1, 2} minus {1} is {2}.
				// Duplicates absent from set_2 are kept.
				if (set_1[i] == set_2[j]) {
					// this key also exists in b
					found = true;
					break;
				}
			}
			if (!found) 
				result.addElement(new Long(set_1[i]));
		}

		long []long_result = new long[result.size()];

		for (int i=0; i<long_result.length; i++)
			long_result[i] = ((Long)result.elementAt(i)).longValue();

		return long_result;

	}	

   /**
    * Binds a server socket to the first free port from port on; ports climb with no upper limit.
    */
   public static ServerSocket bind_from_port(int port) {
	   while (true) {
		   try {
			   return new ServerSocket(port);
		   } catch (IOException e) {
			   port++;
		   }
	   }
   }

   public static void prune_outcome_vector(Vector ht, int ini) {

	   // Matches are collected first and removed afterwards, so removal cannot shift the loop's
	   // indexes. Outcomes with after_n_req below ini are dropped, while ini itself is kept.
	   Vector to_rem = new Vector();

	   Outcome out;

	   int size = ht.size();

	   for (int i = 0; i < size; i++) {
		   out = (Outcome)ht.elementAt(i);
		   if (out.after_n_req < ini)
			   to_rem.addElement(out);
	   }

	   ht.removeAll(to_rem);

   }

   public static Outcome elementAt(Vector ht, int index) {

	   int size = ht.size();
	   Outcome outcome;

	   // The search is by the after_n_req field, not by position in the vector. The first match
	   // wins, and null means none.
	   for (int i = 0; i < size; i++) {
		   outcome = (Outcome)ht.elementAt(i);
		   if (outcome.after_n_req == index)
			   return outcome;
		
	   } 

	   return null;

   }

}
