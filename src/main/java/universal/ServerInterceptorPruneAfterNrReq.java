/*
 * Server request interceptor that runs replicated operations itself at the service-context stage,
 * rather than letting the ORB dispatch them to the servant. Registration operations add the
 * caller's process details to the sender lists. Every other operation is looked up in a method
 * table and checked against stored committed outcomes. It is then run by reflection on the
 * application object and, if it updates state, agreed through consensus before its reply is
 * written with createNoInvokeReply. Updating requests take turns through the one_by_one monitor
 * and its two counters, and a turn is released on each exit path after it was taken. The state is
 * saved before an update runs so it can be rolled back when another outcome wins or the call
 * fails, and a request counter periodically switches the shipped payload from an incremental
 * update to the full state.
 */
package universal;

import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.ParameterMode;
import org.omg.CORBA.STOP_REQUESTException;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.Dynamic.Parameter;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecFactory;
import org.omg.IOP.ENCODING_CDR_ENCAPS;
import org.omg.IOP.Encoding;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ForwardRequest;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ServerRequestInfo;
import org.omg.PortableInterceptor.ServerRequestInterceptor;
import org.openorb.PI.OpenORBInitInfo;
import org.openorb.iiop.CDRInputStream;
import org.openorb.net.ServerRequest;

import universal.communication.ProcessDetails;
import universal.consensus.Consensus;
import universal.exception.NotUserException;
import universal.exception.NotUserExceptionHelper;
import universal.utils.Utils;

public class ServerInterceptorPruneAfterNrReq extends LocalObject
                 implements ServerRequestInterceptor {

    ORBInitInfo info;
    /**
     * When true, the next update ships the full application state instead of get_update's output;
     * read and written only through the three synchronized accessors below.
     */
    boolean has_to_get_state = false;
    /**
     * Set by the request that actually shipped the full state, so that request alone clears
     * has_to_get_state when it releases its turn.
     */
    boolean sent_state = false;

    public synchronized boolean g_has_to_get_state() {
	return has_to_get_state;
    }

    public synchronized void s_t_has_to_get_state() {
	has_to_get_state = true;
    }

    public synchronized void s_f_has_to_get_state() {
	has_to_get_state = false;
    }


    /**
     * Slot where the decoded request service context is stored for this request.
     */
    int ft_slot;
    String location;
    org.openorb.CORBA.ORB orb;
    Universal uni;
    CodecFactory factory;
    Codec codec;
    /**
     * Consensus instance number handed to each new Consensus; advances by one per decided update
     * or jumps when a decided full state is applied.
     */
    int num=0;
    /**
     * Count of decided updates, used to choose when to ship the full state; also passed into each
     * proposed Outcome.
     */
    int num_req=0;
    /**
     * Per-interceptor record of committed outcomes; looking a request up here lets a resent update
     * be answered without running it again.
     */
    OutcomeStore store = new OutcomeStore();
    MethTable table;
    MethSignStr[] methSgn;

    /**
     * Monitor for the update turn-taking; number_waiting counts updates that have taken a turn and
     * not released it, number_notify counts releases so far.
     */
    Object one_by_one = new Object();
    int number_waiting = 0;
    int number_notify = 0;

    RandomAccessFile trace_file = null;

    /**
     * The host name is only used in log lines; if it cannot be resolved it stays null and logging
     * continues.
     */
    public ServerInterceptorPruneAfterNrReq(ORBInitInfo inf, int slot) {
        info = inf;
        ft_slot = slot;
 	try {
	    location = java.net.InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	    System.out.println("Error in req interc. constr.");
	    e.printStackTrace(new PrintStream(System.out));
	    location = null;}
	orb = ((OpenORBInitInfo)info).orb();
    }


    /**
     * Handles the whole request here and ends with STOP_REQUESTException once a reply or exception
     * reply has been built; a plain return instead leaves the request to the ORB's normal
     * dispatch.
     */
    public void receive_request_service_contexts(ServerRequestInfo ri)
        throws ForwardRequest, STOP_REQUESTException {

	orb = ((OpenORBInitInfo)info).orb();

	Any an;

	ServiceContext sc=null;
	RequestServiceContext rsc;

	// The Universal feature carries the sender, leader detector and current consensus used further
	// down.
	uni = (Universal) orb.getFeature("universal");

	// Registration calls carry port, host name and pid in that order; they are recorded and never
	// reach the servant.
	if (ri.operation().compareTo("replicas") == 0 ||
	    ri.operation().compareTo("client") == 0) {
	    try {
		InputStream input = (InputStream) ((ServerRequest) ri).argument_stream();
		int port = input.read_long();
		String s = input.read_string();
		int pid = input.read_long();
		InetAddress address = InetAddress.getByName(s);
		ProcessDetails proc = new ProcessDetails(pid,address,port);
		if (ri.operation().compareTo("replicas") == 0)
		    uni.sender.processesReplicas.addElement(proc);
		Debug.println("Receive message from :" + address);
		uni.sender.processes.addElement(proc);
	    } catch (UnknownHostException e) {
		System.out.println("Error in req interc. constr.");
		e.printStackTrace(new PrintStream(System.out));
	    }
	    throw new STOP_REQUESTException();
	}

	trace_file = (RandomAccessFile) orb.getFeature("trace_file");

	if (trace_file == null) {System.out.println("OOOps trace file is null");}
	else {System.out.println("File is not null");} 

	Decision decision=new Decision();
	Outcome outcome_send  = null;
	// Without the service context these defaults remain, so the request is traced and stored with
	// an empty client id and retention id -1.
	String id=""; int num_cli_repl=-1;
	long req_start=0L;

	boolean contains_cont=true;

	// Starts as not committed so that read methods, which skip the store lookup, fall through to
	// execution.
	StoreResult rs = new StoreResult(false,null);

	// True only on the first loop pass; the turn-taking, the second commit check and reading the
	// arguments happen once.
	boolean first = true;

        Method meth= null;
	Method st_meth= null;
	Method set_st_meth=null;
        Method set_update=null;
	Method get_update=null;
        Object[] oargs=new Object[1];

	byte[] marsh_st=null;
	byte[] marsh_upds=null;
	Object[] r1=null;
	Object[] oargs1=null;
	Parameter[] params1=null;
	int inouts=0;

	Object result1=null;
	Any[] anyresps=null;
	Any anyres=null;

	try {
	    factory = info.codec_factory();
	    codec = factory.create_codec(new Encoding(ENCODING_CDR_ENCAPS.value,(byte) 1,(byte) 2));    
	} catch (Exception e) {
	    e.printStackTrace(new PrintStream(System.out));
	    return;}


	// A missing service context surfaces as BAD_PARAM, which is treated as absence rather than
	// failure.
	try {
	    sc = ri.get_request_service_context(Constants.NUM_Service_Context);
	} catch (BAD_PARAM bp) {
	    contains_cont=false;
	}

	if (sc != null && contains_cont) {
	    try {
		an=codec.decode_value(sc.context_data,RequestServiceContextHelper.type());
		// Keeping the decoded context in the slot lets later interception points of the same
		// request read it.
		ri.set_slot(ft_slot,an);
	    }catch (Exception e) {
		System.out.println(location + ' ' + name() + " Error in req interc. cont."); 
		e.printStackTrace(new PrintStream(System.out));
		return;
	    }
	    rsc = RequestServiceContextHelper.extract(an);
	    Debug.println("le client_id is :"+rsc.client_id);
	    Debug.println("THE RETENTION_ID is :"+rsc.retention_id);
	    Debug.println("le request_start_time is :"+rsc.request_start_time);
	    req_start=rsc.request_start_time;
	    id=rsc.client_id;
	    num_cli_repl=rsc.retention_id;
	}

	Utils.trace(Utils.ENTER_RECEIVE_REQUEST,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
	
	Debug.println("Debug : we are in the prune after interceptor for the "+ri.operation()+" The trace file is "+trace_file);
	
	table=(MethTable) orb.getFeature("methsign");
	if (table==null) {System.out.println("No method table");return;}
	methSgn=table.methods;

	// The argument stream is read once, on the first pass; later passes reuse params1.
	CDRInputStream is= ((CDRInputStream)(((ServerRequest)ri).argument_stream()));
	int j=0; boolean found=false;
	// Linear search by operation name; j indexes the matching signature for the rest of the
	// method.
	for (j=0;j<methSgn.length;j++) {
	    if (methSgn[j].name.equals(ri.operation())) {found=true;break;}
	}
	if (!found) {System.out.println("Too bad!!! Method not found!!");return;}

	Debug.println("Before wait request "+ri.operation()+" Retention id ## "+num_cli_repl);
	Utils.trace(Utils.START_PROC,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
	Object application = orb.getFeature("application"); 
	// The request key carries an expiry of the client's start time plus EXPIRATION_TIME.
	Request request =new Request(num_cli_repl,id,req_start+Constants.EXPIRATION_TIME);
	while (true) {

	    // Only updates are looked up in the store; reads are always executed.
	    if (! (methSgn[j]).readMethod) {
		Utils.trace(Utils.START_LOOKUP,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		Debug.println("Before committed");
		rs= store.isCommitted(request);
		Debug.println("After committed");
		Utils.trace(Utils.STOP_LOOKUP,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);

	    }
		
	    // A committed outcome is replayed: its stored result and out values are converted back to
	    // Anys and written as the reply.
	    if (rs.bool) {

		System.out.println("resend1");
		Object res = ((rs.req_repl.res.res));
		System.out.println("resend2");
		Object[] results= ((rs.req_repl.res.res_args));
		System.out.println("resend3");
		if (results!=null) {
		    System.out.println("ret arg not null");
		    anyresps = new Any [results.length];
		    System.out.println("resend4");
		    int h=0;
		    while (h<results.length) {
			anyresps[h]=Utils.give_any_arg(orb,results[h]);
			if (anyresps[h]==null) break;
			h++;
		    }
		}
		else {anyresps= new Any[0];System.out.println("ret arg null");}
		Debug.println("The request has already been executed "+res);		
		anyres = Utils.give_any(orb,res,false); 
		long kind=-1;
		long content_kind=Integer.MIN_VALUE;
		OutputStream os;
		if (ri.response_expected()){
		    os = ((ServerRequest)ri).createNoInvokeReply();
		    kind=anyres.type().kind().value();
		    // A result whose Any holds a TypeCode of kind void is treated as no return value, so
		    // nothing is written for it.
		    if (kind==TCKind._tk_TypeCode) {content_kind=anyres.extract_TypeCode().kind().value();}
		    if (kind!=TCKind._tk_TypeCode || content_kind!=TCKind._tk_void)
			Utils.write_output_stream(anyres,os);
	   
		    for (int k=0;k<anyresps.length;k++){Utils.write_output_stream(anyresps[k],os);}	
		}

		Utils.trace(Utils.STOP_PROC_REPLY_THERE,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);

		// on a retry pass this update holds its turn: let the next one run
		if (!first)
		    synchronized (one_by_one) {
			number_notify++;
			number_waiting--;
			one_by_one.notifyAll();
		    }

		// On the first pass this path is reached before a turn was taken, which is why only a
		// retry pass releases one.
		throw new STOP_REQUESTException();

	    } //doit rendre ce que le reply aurait rendu

	    if (first) {
		first=false;
		if (! (methSgn[j]).readMethod) {
		    // wait until the updating requests received before this one are done
		    synchronized (one_by_one) {
			// Snapshot of how many updates were already holding or waiting for a turn; this
			// request waits until that many releases have happened.
			int number_waiting1;
			int number_notify1;
			number_waiting1 = number_waiting;
			number_notify1 =  number_notify;
			number_waiting++;
			Utils.trace(Utils.START_WAIT_UPD_OPER,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
			// Example: two earlier updates give number_waiting1 = 2; after each wake the releases
			// seen since the last snapshot are subtracted, so two releases bring it to 0 and the
			// loop exits.
			while (number_waiting1>0) {
			    number_notify1=number_notify;
			    try {one_by_one.wait();}catch (InterruptedException e) {e.printStackTrace();} 
			    number_waiting1-=(number_notify-number_notify1);
			}
			Utils.trace(Utils.STOP_WAIT_UPD_OPER,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		    }

		    Utils.trace(Utils.START_LOOKUP,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		    Debug.println("Before committed");
		    // Checked again after waiting, since an earlier turn-holder may have committed this
		    // same request meanwhile.
		    rs= store.isCommitted(request);
		    Debug.println("After committed");
		    Utils.trace(Utils.STOP_LOOKUP,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		}

		if (rs.bool) {

		    Object res = ((rs.req_repl.res.res));
		    Object[] results= ((rs.req_repl.res.res_args));
		    if (results!=null) {
			Debug.println("not null "+results.length);
			anyresps = new Any [results.length];
			for (int a=0;a<results.length;a++){
			    anyresps[a]=Utils.give_any_arg(orb,results[a]);
			    if (anyresps[a]==null) break;
			}
		    }
		    else {anyresps= new Any[0]; Debug.println("null");}
		    Debug.println("The request "+num_cli_repl+" has already been executed "+res);		
		    anyres = Utils.give_any(orb,res,false); 
		    long kind=-1;
		    long content_kind=Integer.MIN_VALUE;
		    OutputStream os;
		    if (ri.response_expected()){
			os = ((ServerRequest)ri).createNoInvokeReply();
			kind=anyres.type().kind().value();
			if (kind==TCKind._tk_TypeCode) {content_kind=anyres.extract_TypeCode().kind().value();}
			if (kind!=TCKind._tk_TypeCode || content_kind!=TCKind._tk_void) 
			    Utils.write_output_stream(anyres,os);
	    
			for (int a=0;a<anyresps.length;a++) Utils.write_output_stream(anyresps[a],os);
		    }

		    // Here the turn was taken above, so it is released before replying.
		    synchronized (one_by_one) {
			number_notify++;
			number_waiting--;
			one_by_one.notifyAll();
		    }

		    Utils.trace(Utils.STOP_PROC_REPLY_THERE,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);

		    throw new STOP_REQUESTException();
		
		} //doit rendre ce que le reply aurait rendu
	
		Debug.println("************Start everything for request "+ri.operation()+" Retention id ## "+num_cli_repl+" "+"*************");
		params1=Utils.read_args(orb,methSgn[j],is);
	    }
	    // made anew on each pass: the last pass changed the holders of the inout and out arguments
	    int lgth=params1.length;
	    inouts=0;
	    oargs1 = new Object[lgth];
	    for (int i=0;i<lgth;i++){
		// Inout and out arguments get holder objects; the flag tells give_object_holder the
		// argument is out-only.
		if (params1[i].mode.value()!=ParameterMode._PARAM_IN) {
		    oargs1[i]=Utils.give_object_holder(params1[i].argument,(params1[i].mode.value()==ParameterMode._PARAM_OUT));
		    inouts++;}
		else oargs1[i] = Utils.give_object(params1[i].argument); 
	    }
	    try {
		Utils.trace(Utils.START_TENT_EXEC,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		// The first public method whose name equals the operation is used; overloads are not told
		// apart.
		Method[] meths = application.getClass().getMethods();
		for (int i=0;i<meths.length;i++) {
		    if (meths[i].getName().equals(ri.operation()))  {meth = meths[i];
		    Debug.println("Found the method for oper "+ri.operation());
		    break;}
		}
		if (!(methSgn[j]).readMethod) {
		    for (int i=0;i<meths.length;i++) {
			if (meths[i].getName().equals("get_state")) {st_meth = meths[i];Debug.println("found getState");break;}
		    }
		    for (int i=0;i<meths.length;i++) {
			if (meths[i].getName().equals("set_state")) {set_st_meth = meths[i];break;}
		    }
		    for (int i=0;i<meths.length;i++) {
			if (meths[i].getName().equals("get_update")) {get_update = meths[i];Debug.println("found get_update");break;}
		    }
		    for (int i=0;i<meths.length;i++) {
			if (meths[i].getName().equals("set_update")) {set_update = meths[i];break;}
		    }
		    Utils.trace(Utils.START_GET_STATE_B,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		    Debug.println("invoke 1");
		    // The state saved before invoking is what set_state restores when consensus is lost,
		    // another outcome wins, or the call fails.
		    marsh_st = (byte[]) st_meth.invoke(application, null);
		    Debug.println("invoke 2");}
		Utils.trace(Utils.START_INVOKE,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		Debug.println("invoke 3");
		try {
		    // An exception thrown by the application arrives as InvocationTargetException and is
		    // handled by the outer catch.
		    result1 = meth.invoke(application, oargs1);
		}catch (InvocationTargetException e){throw e;}
		if (!(methSgn[j]).readMethod) {
		    Debug.println("invoke 4");
		    Utils.trace(Utils.START_GET_STATE_A,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		    Debug.println("invoke 5");
                    // After the call the replicas are sent either the incremental update or, on a
                    // pruning turn, the full state.
                    if (!g_has_to_get_state()) {
			System.out.println("Not send state");
			marsh_upds = (byte[]) get_update.invoke(application, null);}
		    else {
			sent_state=true;
			System.out.println("Send state");
			marsh_upds = (byte[]) st_meth.invoke(application, null);}
		    Debug.println("invoke 6");
		    Utils.trace(Utils.STOP_TENT_EXEC,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);}

		// Sized by the number of holder arguments counted above, so each out or inout value has a
		// slot.
		anyresps = new Any [inouts];
		r1 = new Object [inouts];
		anyres = Utils.give_any(orb,result1,false); 
		int h=0;
		int holder_index=0;
		for (int i=0;i<oargs1.length;i++) {
		
		    // A class counts as a holder only when its name's first "Holder" occurrence is its
		    // end, e.g. IntHolder.
		    holder_index=oargs1[i].getClass().getName().indexOf("Holder");
		    if (holder_index!=-1) {
			if (oargs1[i].getClass().getName().substring(holder_index).equals("Holder")) {
			    anyresps[h]=Utils.give_any(orb,oargs1[i],true);
			    // The holder's public value field is copied into r1 so the committed Reply can be
			    // replayed later.
			    try {r1[h]= oargs1[i].getClass().getField("value").get(oargs1[i]);} 
                            catch (Exception e) {e.printStackTrace();}
			    if (anyresps[h]==null) break;
			    h++;
			}
		    }
		}
		if (!(methSgn[j]).readMethod) {

		    Reply rep = new Reply(result1,r1);
		    UpdateOrState updor = new UpdateOrState(marsh_upds);
		    // The proposal bundles the request, its reply and the update or state payload, so a
		    // committed outcome can both answer resends and bring other replicas' state in step.
		    outcome_send = new Outcome( request,rep,updor,sent_state,num_req);
		    int mynumber= uni.sender.pid;
		    // A fresh Consensus is created for instance num on every pass.
		    uni.cons = new Consensus(uni,num);
		    decision.deci = false;
		    // Proposals continue only while this process is leader; if leadership is lost the loop
		    // stops with no decision.
		    while (!decision.deci && uni.lead.is_leader()==uni.sender.pid) {
			Utils.trace(Utils.START_CONSENSUS,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
			decision=uni.cons.propose(mynumber,outcome_send);
			// Proposal numbers step by the process total, so with pid 2 of 3 processes they run 2,
			// 5, 8 and do not collide with other processes' numbers.
			mynumber+=uni.sender.totalno();
			Utils.trace(Utils.STOP_CONSENSUS,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		    }
		    // Without a decision the tentative execution is undone and the client receives
		    // NotUserException.
		    if (!decision.deci){
			Utils.trace(Utils.START_RESTORE_ST,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
			Debug.println("Decision was false");
			oargs[0]=marsh_st; 
			set_st_meth.invoke(application, oargs);
			Debug.println("We have restore the state");
			Utils.trace(Utils.STOP_RESTORE_ST,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
			synchronized (one_by_one) {
			    number_notify++;
			    number_waiting--;
                            if (sent_state) {
                               sent_state=false;
                               s_f_has_to_get_state();
                            }    

			    one_by_one.notifyAll();}
			NotUserExceptionHelper.write(((ServerRequest)ri).createExceptionReply(),new NotUserException());
			Utils.trace(Utils.STOP_PROC_EXC,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
			throw new STOP_REQUESTException();
		    }
		    else  { 
			// The decided outcome may be another request's, but the instance is consumed either
			// way, so num advances.
			num+=1;
			num_req++;
			// every 20 requests the full state is sent instead of an update
			if (num_req != 0 && num_req % Utils.PRUNE_PERIOD_NR_REQ == 0)
			    if (!sent_state)
				s_t_has_to_get_state();}
      		    // The decided request and reply are stored, whether this request's or another
      		    // one's, so a later resend of that request is answered from the store.
      		    store.setCommitted(new OutcomeReqRepl(decision.out.req,decision.out.res));
		}
		else {decision.deci=true; decision.out=outcome_send;} //end if not read meth
	    } //end try
	    catch (IllegalAccessException e) {
		System.out.println("IllegalAccessException "); 	
		e.printStackTrace(new PrintStream(System.out));
		// failed restores the state and releases the turn for updates, then its returned exception
		// becomes the reply.
		throw failed(!(methSgn[j]).readMethod, application, set_st_meth, marsh_st, e);
	    }
	    catch (InvocationTargetException e) {
		System.out.println("InvocationTargetException "); 	
		e.printStackTrace(new PrintStream(System.out));
		throw failed(!(methSgn[j]).readMethod, application, set_st_meth, marsh_st, e);
	    }

	    // Identity comparison: the loop ends only when the decided outcome is this request's own
	    // proposal; reads set this up just above.
	    if (decision.out==outcome_send) break;

	    // another outcome was decided: restore the state and apply it, then retry
	    try {
		Utils.trace(Utils.SET_STATE,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		// The tentative execution is rolled back before the decided payload is applied on top.
		oargs[0]=marsh_st; 
		set_st_meth.invoke(application, oargs);
		Utils.trace(Utils.SET_UPDATE,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
		oargs[0]=decision.out.upd_or_state.upd_or_state;
		if (!decision.out.is_state){	    
		    set_update.invoke(application, oargs);}
		else {
		    set_st_meth.invoke(application,oargs);
		    // A decided full state resets both counters to the sender's request count plus one,
		    // keeping this replica's numbering in step.
		    num = decision.out.after_n_req+1;
		    num_req = decision.out.after_n_req+1;
		}
		Utils.trace(Utils.STOP_SET_UPDATE,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);
	    }
	    catch (IllegalAccessException e) {
		System.out.println("IllegalAccessException "); 	
		e.printStackTrace(new PrintStream(System.out));
	    }
	    catch (InvocationTargetException e) {
		System.out.println("InvocationTargetException "); 	
		e.printStackTrace(new PrintStream(System.out));
	    }
	}

	// Result first, then out and inout values in parameter order.
	if (ri.response_expected()){
	    OutputStream os = ((ServerRequest)ri).createNoInvokeReply();
	    long kind=anyres.type().kind().value();
	    long content_kind=Integer.MIN_VALUE;
	    if (kind==TCKind._tk_TypeCode) {content_kind=anyres.extract_TypeCode().kind().value();}
	    if (kind!=TCKind._tk_TypeCode || content_kind!=TCKind._tk_void) 
		Utils.write_output_stream(anyres,os);	    
	    for (int a=0;a<anyresps.length;a++) Utils.write_output_stream(anyresps[a],os);
	}

	System.out.println("#########finish for the request "+ri.operation()+" Retention id ## "+num_cli_repl+" ############");

	// a read did not take a turn among the updates
	if (!(methSgn[j]).readMethod)
	synchronized (one_by_one) {
	    // Releasing the turn here also clears the full-state flag if this request shipped the
	    // state, so the counter-based trigger can set it again later.
	    number_notify++;
	    number_waiting--;
	    if (sent_state) {
               sent_state=false;
               s_f_has_to_get_state();
            }

	    one_by_one.notifyAll();
	}

	Utils.trace(Utils.STOP_PROC_NORMAL,num_cli_repl,id,System.currentTimeMillis(),ri.operation(),trace_file);

	// Stops normal dispatch; the reply was already built above.
	throw new STOP_REQUESTException();



    }

    /**
      * Ends a request whose application call failed: an update's state is restored, if it was
      * saved, and the next update may run. The returned exception is the reply.
      */

    SystemException failed(boolean update, Object application, Method set_state, byte[] state, Exception e) {
	// For reads, or updates before any turn was taken, nothing is restored or released.
	if (update) {
	    try {
		// state is null when the failure happened before get_state returned, and then there is
		// nothing to roll back.
		if (state != null) set_state.invoke(application, new Object[] {state});
	    } catch (Exception e1) {e1.printStackTrace(new PrintStream(System.out));}
	    synchronized (one_by_one) {
		number_notify++;
		number_waiting--;
		one_by_one.notifyAll();
	    }
	}
	// Unwraps the application's own exception from reflection so its type decides the reply.
	Throwable t = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
	// Application system exceptions are passed on as they are; anything else becomes UNKNOWN
	// carrying its text.
	return t instanceof SystemException ? (SystemException) t : new UNKNOWN(t.toString());
    }

/**
  * Logs the incoming request
  */

    public void receive_request(ServerRequestInfo ri)
            throws ForwardRequest {

	// Only logs; by this point requests handled above have already been stopped.
	System.out.println("Receives a request for an object : "
                           +ri.target_most_derived_interface()
                           +", operation : "+ri.operation());
    }

    /**
      * Informs interceptor that request has executed without exceptions
      */

    public void send_reply(ServerRequestInfo ri) {

	System.out.println("Sends a reply for operation : "+ri.operation());

    }

    /**
      * Informs interceptor of exception that occured
      */

    public void send_exception(ServerRequestInfo ri)
            throws ForwardRequest {
    }

    /**
      * Called upon an "other" reply arrival
      */

    public void send_other(ServerRequestInfo ri)
            throws ForwardRequest {
    }

    /**
      * Return name of current interceptor object
      */

    public String name() {

	return "ServerInterceptor";}

    /** Destroys the request interceptor; there is nothing to release. */

    public void destroy() {

    }

}
