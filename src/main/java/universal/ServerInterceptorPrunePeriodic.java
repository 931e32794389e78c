/*
 * Puts a replicated server behind a CORBA server request interceptor that builds replies itself
 * instead of letting the servant run. Registration calls named replicas or client add the caller's
 * process details to the shared sender lists. For other operations, the request identity is read
 * from a service context and looked up among stored committed outcomes. Updates are queued one at
 * a time, run tentatively on the application object by reflection, and agreed on by consensus, and
 * the local state is rolled back whenever another outcome wins. A timer thread raises a flag after
 * a fixed period so that the next update ships the full application state rather than an
 * incremental update.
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

public class ServerInterceptorPrunePeriodic extends LocalObject 
						   implements ServerRequestInterceptor{
    /**
     * Init info kept from construction; the ORB and the codec factory are fetched through it on
     * each request.
     */
    ORBInitInfo info;
    
  // Clears the flag, waits one period, then asks for the next committed outcome to carry the full state.
  static class TimerThread extends Thread{
      long period;
      private final ServerInterceptorPrunePeriodic interceptor;
      public TimerThread(ServerInterceptorPrunePeriodic inter,
			 long period){
	  interceptor = inter;
	  this.period = period;
      }
      /**
       * Runs once per timer; an interrupt only ends the sleep early and raises the flag at once.
       */
      public void run(){
	  interceptor.s_f_has_to_get_state();
	  try{
	      Thread.sleep(period);
	  }catch(InterruptedException e) {}
	  interceptor.s_t_has_to_get_state();
      }
  }

  /**
   * Raised by the timer thread after one prune period; while true, each executed update captures
   * the full state instead of an increment. Read and written only through the synchronized
   * accessors below.
   */
  boolean has_to_get_state = false;
  /**
   * Set once an update has captured the full state; the end of that update clears it, lowers the
   * flag and drops the timer so that a new period starts.
   */
  boolean sent_state = false; 
  /**
   * Guarded by one_by_one; null means the next non-registration request starts a fresh timer.
   */
  TimerThread periodic_prune_thread = null;
  /**
   * Slot id under which the decoded request service context is stored for later interception
   * points of the same request.
   */
  int ft_slot;
  String location;
  org.openorb.CORBA.ORB orb;
  Universal uni;
  CodecFactory factory;
  Codec codec;
  /**
   * Consensus instance number given to each new Consensus; it advances after each decided outcome
   * and is reset from a decided full state.
   */
  int num = 0;
  /**
   * Count of applied requests, carried in each Outcome so that a replica installing a full state
   * can resume numbering after it.
   */
  int num_req = 0;

  /**
   * Committed request/reply pairs, consulted so that a repeated update is answered from its stored
   * reply instead of being run again.
   */
  OutcomeStore store = new OutcomeStore();
  MethTable table;
  MethSignStr[] methSgn;
  /**
   * Monitor for the update turn counters and for the timer reference.
   */
  Object one_by_one = new Object();
  /**
   * Updates holding or waiting for a turn; number_notify counts released turns, and a waiter
   * measures its progress by how much that count has grown.
   */
  int number_waiting = 0;
  int number_notify = 0;
  RandomAccessFile trace_file = null;

  /**
   * Synchronized on the interceptor itself, so the timer thread and request threads see each
   * other's writes to the flag.
   */
  public synchronized boolean g_has_to_get_state(){
      return has_to_get_state;
  }

  public synchronized void s_t_has_to_get_state(){
      has_to_get_state = true;
  }

  public synchronized void s_f_has_to_get_state(){
      has_to_get_state = false;
  }

  /**
   * The host name becomes null if it cannot be resolved; it appears only in error messages.
   */
  public ServerInterceptorPrunePeriodic(ORBInitInfo info, int ft_slot){
    this.info=info;
    this.ft_slot = ft_slot;
    try{
      location = InetAddress.getLocalHost().getHostName();
    }catch(UnknownHostException e){
      System.out.println("Error in req interc. constr.");
      e.printStackTrace(new PrintStream(System.out));
      location = null;
    }
    orb = ((OpenORBInitInfo)this.info).orb();
  }

  public void receive_request_service_contexts(ServerRequestInfo info) 
    throws ForwardRequest,
	   STOP_REQUESTException{
      
    // Refreshed on each request, together with the Universal feature that holds the sender lists,
    // the leader and the consensus.
    orb = ((OpenORBInitInfo)this.info).orb();

    uni =(Universal)orb.getFeature("universal");
      
    // Registration calls carry a port, a host name and a pid, read in that order from the raw
    // argument stream.
    if(info.operation().compareTo("replicas")==0||
       info.operation().compareTo("client") == 0){
      try{
	InputStream strm;
	int port;
	String machine_name;
	InetAddress machine_ethr;
	int pid;
	    
	strm= ((ServerRequest) info).argument_stream();
	    
	port = strm.read_long();
	machine_name = strm.read_string();
	    
	pid= strm.read_long();
	    
	machine_ethr = InetAddress.getByName(machine_name);
	    
	ProcessDetails p = new ProcessDetails(pid,
					      machine_ethr,
					      port);
	    
	// Replicas go into both lists; clients go only into processes.
	if(info.operation().compareTo("replicas")==0)
	  uni.sender.processesReplicas.addElement(p);
	    
	Debug.println("Receive message from :"+machine_ethr);
	uni.sender.processes.addElement(p);
	    
      }catch(UnknownHostException e){
	System.out.println("Error in req interc. constr.");
	e.printStackTrace(new PrintStream(System.out));
	    
      }
      // Registration ends here; a failed host lookup only prints the error, and nothing is added.
      throw new STOP_REQUESTException();
    }
    else{
      synchronized(one_by_one){
	  // A timer starts only when none exists; the reference is cleared only after a full state has
	  // been sent.
	  if(periodic_prune_thread == null){
	      periodic_prune_thread = new TimerThread(this,Utils.PRUNE_PERIOD);
	      periodic_prune_thread.start();
	  }
      }

      trace_file = (RandomAccessFile)orb.getFeature("trace_file");

      Object res = null;
      Object[] res_args = null;
      
      Outcome out_todo=null;
      Decision decis= new Decision();
      
      Object[] args = null;
      Parameter[] params = null;
      Reply rep=null;
      long request_start_time = 0;
      String client_id = "";
      int retention = -1;

      ServiceContext context = null; 
      boolean has_field = true;

      boolean first_time = true;
      StoreResult store_result = new StoreResult(false,
						 null);
      
      Method method = null;
      Method get_state = null;
      Method set_state = null;
      Method set_update = null;
      Method get_update = null;

      Object[] set_state_args = new Object[1];
      byte[] state = null;
      byte[] update = null;

      int count = 0;

      Any any_rep = null;
      Any[] any_args = null;
	  
      try{
	factory = this.info.codec_factory();
	// CDR encapsulation codec, version 1.2, used to decode the request service context.
	codec = factory.create_codec(new Encoding(ENCODING_CDR_ENCAPS.value,
						  (byte) 1,
						  (byte) 2));
      }
      catch(Exception e){
	e.printStackTrace(new PrintStream(System.out));
	// Returning without an exception leaves the request to the ORB's normal processing.
	return;
      }
	  
      try{
	// A missing context raises BAD_PARAM; the request then goes on with an empty client id and
	// retention -1.
	context = info.get_request_service_context(Constants.NUM_Service_Context);
      }
      catch(BAD_PARAM param){
	has_field = false;
      }

      if(context != null && has_field){
	try{
	  any_rep = codec.decode_value(context.context_data,
				       RequestServiceContextHelper.type());

	  info.set_slot(ft_slot,
			any_rep);
	}catch(Exception e){
	  System.out.println(location+" "+
			     name()+
			     " Error in req interc. cont.");
	  e.printStackTrace(new PrintStream(System.out));
	        
	  return;
	}
	RequestServiceContext serv_context = null;
	
	serv_context = RequestServiceContextHelper.extract(any_rep);
	    
	Debug.println("le client_id is :"+serv_context.client_id);
	Debug.println("THE RETENTION_ID is :"+serv_context.retention_id);
	Debug.println("le request_start_time is :"+ serv_context.request_start_time);
	
	request_start_time = serv_context.request_start_time;
	client_id = serv_context.client_id;
	retention = serv_context.retention_id;
      }

      Utils.trace(Utils.ENTER_RECEIVE_REQUEST,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);

      Debug.println("Debug : we are in the prune periodic interceptor for the "+info.operation()+"The trace file is "+trace_file);

      // The table lists each operation with a readMethod flag; an operation absent from it is
      // handed back to the ORB by returning.
      table = (MethTable) orb.getFeature("methsign");
      if(table ==null){
	  System.out.println("No method table");
	  return;
      }
      methSgn = table.methods;
      
      // Taken before the loop; arguments are unmarshalled from it only once, on the first pass.
      CDRInputStream inp = (CDRInputStream)((ServerRequest)info).argument_stream();
      int index = -1;
      boolean find = false;
      for(int i = 0; i < methSgn.length; i++)
	  if(methSgn[i].name.equals(info.operation())){
	      index = i;
	      find = true;
	      break;
	  }

      if(!find) {System.out.println("Too bad!!! Method not found!!"); return;}

      Debug.println("Before wait request "+info.operation()+" Retention id ## "+retention);	
      Utils.trace(Utils.START_PROC,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);

      Object application = orb.getFeature("application");
      
      // Identity used for duplicate detection; the third field is an expiry, the request start
      // time plus EXPIRATION_TIME.
      Request request = new Request(retention,
				   client_id,
				   request_start_time + Constants.EXPIRATION_TIME);
      
      // Each pass ends in one of three ways: it replies from the store, commits this request and
      // leaves, or applies another decided outcome and runs again.
      while(true){
	  // Reads are never looked up; their store_result keeps its initial false.
	  if(!methSgn[index].readMethod){
	      Utils.trace(Utils.START_LOOKUP,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
	      Debug.println("Before committed");
	      
	      store_result = store.isCommitted(request);
	      
	      Debug.println("After committed");
	      Utils.trace(Utils.STOP_LOOKUP,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
	  }

	  // Already committed: the reply is rebuilt from the stored result and out values, without
	  // running the application.
	  if(store_result.bool){
	      System.out.println("resend1");
	      Object old_res = store_result.req_repl.res.res;
	      
	      System.out.println("resend2");
	      Object[] res_arg = store_result.req_repl.res.res_args;
	      
	      System.out.println("resend3");
	      
	      Any[] res_out_arg;
	      if(res_arg != null){
		  System.out.println("ret arg not null");
		  res_out_arg = new Any[res_arg.length];
		  System.out.println("resend4");
		  
		  for(int i = 0; i < res_arg.length; i++){
		      res_out_arg[i] = Utils.give_any_arg(orb, res_arg[i]);
		      // A null conversion stops the filling; the later slots stay null.
		      if(res_out_arg[i] == null) break;
		  }
	      }
	      else{
		  System.out.println("ret arg null");
		  res_out_arg = new Any[0];
	      }
	      Debug.println("The request has already been executed "+
			    old_res);
	      Any my_any = Utils.give_any(orb,
					  old_res,
					  false);
	      // Stays at MIN_VALUE unless the result holds a TypeCode, so the check below writes any
	      // other result.
	      int kind = Integer.MIN_VALUE;

	      if(info.response_expected()){
		  OutputStream stream = ((ServerRequest)info).createNoInvokeReply();
		  
		  int value = my_any.type().kind().value();
		  
		  if(value == TCKind._tk_TypeCode){
		      kind = my_any.extract_TypeCode().kind().value();
		  }
		  // A result holding a void TypeCode is skipped, so a void operation's reply carries only
		  // its out values.
		  if(value != TCKind._tk_TypeCode || kind != TCKind._tk_void)
		      
		      Utils.write_output_stream(my_any,stream);
		  
		  for(int i = 0; i < res_out_arg.length; i++){
		      Utils.write_output_stream(res_out_arg[i],stream);
		      
		  }
	      }
	      Utils.trace(Utils.STOP_PROC_REPLY_THERE,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);

	      // On a retry pass this update holds its turn: let the next one run.
	      if(!first_time)
		  synchronized(one_by_one){
		      number_notify++;
		      number_waiting--;
		      one_by_one.notifyAll();
		  }

	      throw new STOP_REQUESTException();
	  }
      
	  // First pass only: take an update turn, check the store again, and unmarshal the arguments.
	  if(first_time){
	      first_time = false;

	      if(!methSgn[index].readMethod){
		  // Update requests are executed one at a time, in arrival order.
		  synchronized(one_by_one){
		      // waiting_before counts the updates ahead of this one. Example: with 2 waiting, two
		      // later releases raise number_notify by 2 and bring it to 0, and this update
		      // proceeds.
		      int waiting_before = number_waiting;
		      number_waiting = number_waiting + 1;

		      Utils.trace(Utils.START_WAIT_UPD_OPER,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
		  
		      while(waiting_before > 0){
			  int notified = number_notify;
			  try{
			      one_by_one.wait();
			  }catch(InterruptedException e){ e.printStackTrace(); };
		      
			  // Only the releases made during this wait are subtracted, so a spurious wake-up
			  // changes nothing.
			  waiting_before = waiting_before - (number_notify - notified);
		      }
		  
		      Utils.trace(Utils.STOP_WAIT_UPD_OPER,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);

		  }
	      
		  Utils.trace(Utils.START_LOOKUP,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
		  Debug.println("Before committed");
	      
		  // Checked again after the wait, because an update ahead may have committed this same
		  // request.
		  store_result = store.isCommitted(request);
	      
		  Debug.println("After committed");
		  Utils.trace(Utils.STOP_LOOKUP,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
	      
	      }

	      if(store_result.bool){
		  Object old_res = store_result.req_repl.res.res;
		  Object[] res_arg = store_result.req_repl.res.res_args;

		  Any[] res_out_arg;
		  if(res_arg != null){
		      Debug.println("not null "+ res_arg.length);
		      res_out_arg = new Any[res_arg.length];
		      for(int i = 0; i < res_arg.length; i++){
			  res_out_arg[i] = Utils.give_any_arg(orb, res_arg[i]);
			  if(res_out_arg[i] == null) break;
		      }
		  }
		  else{
		      res_out_arg = new Any[0];
		      Debug.println("null");
		  }
		  Debug.println("The request "+retention+" has already been executed "+
				old_res);
		  Any my_any = Utils.give_any(orb,
					      old_res,
					      false);
		  int kind = Integer.MIN_VALUE;

		  if(info.response_expected()){
		      OutputStream stream = ((ServerRequest)info).createNoInvokeReply();
	      
		      int value = my_any.type().kind().value();
	      
		      if(value == TCKind._tk_TypeCode){
			  kind = my_any.extract_TypeCode().kind().value();
		      }
		      if(value != TCKind._tk_TypeCode || kind != TCKind._tk_void)
		  
			  Utils.write_output_stream(my_any,stream);
	      
		      for(int i = 0; i < res_out_arg.length; i++){
			  Utils.write_output_stream(res_out_arg[i],stream);
		  
		      }
		  }
		  // The turn taken above is released before this exception leaves.
		  synchronized(one_by_one){
		      number_notify++;
		      number_waiting--;
	      
		      one_by_one.notifyAll();
		  }
		  Utils.trace(Utils.STOP_PROC_REPLY_THERE,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);

		  throw new STOP_REQUESTException();	
	      }
	      Debug.println("************Start everything for request "+info.operation()+
			    " Retention id ## "+retention+" *************");
	      // Read into Parameters once; later passes reuse them.
	      params = Utils.read_args(orb, methSgn[index],inp);
	  }
	  // Made anew on each pass: the last pass changed the holders of the inout and out arguments.
	  args = new Object[params.length];
	  count = 0;
	  // count ends as the number of out and inout arguments, which sizes the result arrays.
	  for(int i = 0; i < params.length; i++)
	      if(params[i].mode.value() != ParameterMode._PARAM_IN){
		  args[i] = Utils.give_object_holder(params[i].argument, 
						     params[i].mode.value() == ParameterMode._PARAM_OUT);
		  count++;
	      }
	      else
		  args[i] = Utils.give_object(params[i].argument);
	  
	  try{
	      Utils.trace(Utils.START_TENT_EXEC,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
	      int k;
	      // Takes the first public method whose name matches; overloads are not told apart.
	      Method[] meths = application.getClass().getMethods();
	      for(k = 0; k < meths.length; k++)
		  if(meths[k].getName().equals(info.operation())){
		      method = meths[k];
		      Debug.println("Found the method for oper "+
				    info.operation());
		      break;
		  }
	  
	      // Updates also look up get_state, set_state, get_update and set_update on the
	      // application by name.
	      if(!methSgn[index].readMethod){	
		  for(k = 0; k < meths.length; k++)
		      if(meths[k].getName().equals("get_state")) {
			  get_state = meths[k];
			  Debug.println("found getState");
			  break;
		      }
		  for(k = 0; k < meths.length; k++)
		      if(meths[k].getName().equals("set_state")){
			  set_state = meths[k];
			  break;
		      }

		  for(k = 0; k < meths.length; k++)
		      if(meths[k].getName().equals("get_update")){
			  get_update = meths[k];
			  Debug.println("found get_update");
			  break;
		      }
		  for(k = 0; k < meths.length; k++)
		      if(meths[k].getName().equals("set_update")){
			  set_update = meths[k];
			  break;
		      }
		  Utils.trace(Utils.START_GET_STATE_B,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);

		  // Saved so the state can be restored if this outcome is not decided.
		  Debug.println("invoke 1");
		  state = (byte[])get_state.invoke(application,
						   null);
		  Debug.println("invoke 2");
	      
	      }

	      Utils.trace(Utils.START_INVOKE,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
	      

	      Debug.println("invoke 3");
	      
	      try{
		  // Rethrown as is; the outer handlers turn it into the reply exception.
		  res = method.invoke(application,args);
	      }
	      catch(InvocationTargetException tt){	
		  throw tt;
	      }
	      if(!methSgn[index].readMethod){
		  Debug.println("invoke 4");
		  Utils.trace(Utils.START_GET_STATE_A,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
		  
		  Debug.println("invoke 5");
		  // Flag down: send the increment. Flag up: send the whole state and mark it sent, so that
		  // the period restarts once this update ends.
		  if(!g_has_to_get_state()){
		      System.out.println("Not Send state");
		      update = (byte[])get_update.invoke(application,
						      null);
		      
		  }
		  else{
		      System.out.println("Send state");
		      sent_state = true;
		      update = (byte[])get_state.invoke(application,
						     null);
		  }
		  Debug.println("invoke 6");
		  Utils.trace(Utils.STOP_TENT_EXEC,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
	      }	
	      
	      any_args = new Any[count];
	      res_args = new Object[count];
	      any_rep = Utils.give_any(orb,
				       res,
				       false);
	      int holder_count = 0;
	      for(int k1 = 0; k1 < args.length; k1++){
		  // An argument counts as a holder when the first "Holder" in its class name ends it, e.g.
		  // org.omg.CORBA.IntHolder; its Any and its value field are collected in argument order.
		  int holder_index = args[k1].getClass().getName().indexOf("Holder");
		  
		  if(holder_index != -1 &&
		     args[k1].getClass().getName().substring(holder_index).equals("Holder")){
		      any_args[holder_count] = Utils.give_any(orb, 
							    args[k1],true);
		      try{
			  res_args[holder_count] = args[k1].getClass().getField("value").get(args[k1]);
		      }catch(Exception e){ e.printStackTrace();};
		      // A failed conversion stops collecting; the remaining out values stay null.
		      if(any_args[holder_count] == null) break;
		      holder_count++;
		  }
	      }
	      if(!methSgn[index].readMethod){
		  rep = new Reply(res,res_args);
			  
		  UpdateOrState upd_state = new UpdateOrState(update);

		  // num_req travels with the outcome, so a replica that installs this state can reset its
		  // counters from it.
		  out_todo = new Outcome(request,
					 rep,
					 upd_state,
					 sent_state,
					 num_req);

		  int process_id = uni.sender.pid;
		  
		  // A new Consensus for instance num is made on each pass.
		  uni.cons = new Consensus(uni, num);
		  
		  decis.deci=false;
		  
		  // Only the leader proposes; each retry raises the proposal id by the process count, e.g.
		  // pid 2 of 3 processes proposes as 2, then 5, then 8.
		  while(!decis.deci && (uni.lead.is_leader()==uni.sender.pid)){
		      Utils.trace(Utils.START_CONSENSUS,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
		      
		      decis = uni.cons.propose(process_id,out_todo);
		      
		      process_id += uni.sender.totalno();
		      Utils.trace(Utils.STOP_CONSENSUS,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
		  }
		  // Undecided, as when this process is not the leader: roll back, release the turn and
		  // answer with NotUserException.
		  if(!decis.deci){
		      Utils.trace(Utils.START_RESTORE_ST,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
		      Debug.println("Decision was false");
		      set_state_args[0]= state;
		      set_state.invoke(application,
				       set_state_args);
		  

		      Debug.println("We have restore the state");
		      Utils.trace(Utils.STOP_RESTORE_ST,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
		      synchronized(one_by_one){
			  number_notify++;
			  number_waiting--;
		      
			  if(sent_state == true){
			      sent_state = false;
			      periodic_prune_thread = null;
			      s_f_has_to_get_state(); 
			  }
			  one_by_one.notifyAll(); 
		      }
		      NotUserExceptionHelper.write(((ServerRequest) info).createExceptionReply(),
						   new NotUserException());
		  
		      Utils.trace(Utils.STOP_PROC_EXC,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
		  
		      throw new STOP_REQUESTException();
		  }
		  // The counters advance only after a decision; the committed pair is the decided one,
		  // which may belong to another request.
		  num++;
		  num_req++;
		  
		  store.setCommitted(new OutcomeReqRepl(decis.out.req,
							decis.out.res));
	      }
	      else{
		  // Reads skip consensus; decis.out and out_todo are then both null, so the loop ends
		  // after this pass.
		  decis.deci = true;
		  decis.out = out_todo;
	      }
	    
	  }catch(IllegalAccessException e){ 
	      System.out.println("IllegalAccessException ");
	      e.printStackTrace(new PrintStream(System.out));
	      // failed restores and releases a turn only for updates, since reads take no turn.
	      throw failed(!methSgn[index].readMethod, application, set_state, state, e);
	  }
	  catch(InvocationTargetException e){ 
	      System.out.println("InvocationTargetException ");e.printStackTrace(new PrintStream(System.out));
	      throw failed(!methSgn[index].readMethod, application, set_state, state, e);
	  }	    
      
	  // Another outcome was decided: undo the local execution and apply the decided one.
	  if(decis.out != out_todo){ 
	      try{
		  Utils.trace(Utils.SET_STATE,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
	      
		  set_state_args[0] = state;		  
		  set_state.invoke(application,
				   set_state_args);
	      
		  Utils.trace(Utils.SET_UPDATE,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
		  // The decided payload is either an increment or a full state, told apart by is_state.
		  set_state_args[0] = decis.out.upd_or_state.upd_or_state;
		  if(decis.out.is_state == false)
		      set_update.invoke(application,
					set_state_args);
		  else{ 
		      set_state.invoke(application,
				       set_state_args);
		      // A full state resets both counters past it, e.g. a state taken after request 9 sets
		      // them to 10.
		      num = decis.out.after_n_req + 1;
		      num_req = decis.out.after_n_req + 1;		      
		  }
		  Utils.trace(Utils.STOP_SET_UPDATE,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);

	      }catch(IllegalAccessException e){ 
		  System.out.println("IllegalAccessException ");
		  e.printStackTrace(new PrintStream(System.out));
	      }
	      catch(InvocationTargetException e){ 
		  System.out.println("InvocationTargetException ");
		  e.printStackTrace(new PrintStream(System.out));
	      }
	  }
	  else break;
      } // end big while.
      
      // Same layout as a stored reply: the result, unless it is a void TypeCode, then the out
      // values in argument order.
      int kind = Integer.MIN_VALUE;
      
      if(info.response_expected()){
	  OutputStream stream = ((ServerRequest)info).createNoInvokeReply();
	  
	  int value = any_rep.type().kind().value();
	  
	  if(value == TCKind._tk_TypeCode){
	      kind = any_rep.extract_TypeCode().kind().value();
	  }
	  if(value != TCKind._tk_TypeCode || kind != TCKind._tk_void)
	      
	      Utils.write_output_stream(any_rep,stream);
	  
	  for(int i = 0; i < any_args.length; i++)
	      Utils.write_output_stream(any_args[i],stream);
      }
      
      System.out.println("#########finish for the request "+info.operation()+
	      " Retention id ## "+retention+
	      " ############");
      
      // A read did not take a turn among the updates.
      if(!methSgn[index].readMethod)
      synchronized(one_by_one){
	  number_notify++;
	  number_waiting--;

	  // If this update carried the full state, lower the flag and drop the timer so that the next
	  // request starts a new period.
	  if(sent_state == true){
	      sent_state = false;
	      periodic_prune_thread = null;
	      s_f_has_to_get_state(); 
	  }

	  one_by_one.notifyAll();
      }
      Utils.trace(Utils.STOP_PROC_NORMAL,retention,client_id,System.currentTimeMillis(),info.operation(),trace_file);
 
      throw new STOP_REQUESTException();	
    }
  }

  // Ends a request whose application call failed: an update's state is restored, if it was saved,
  // and the next update may run. The returned exception is the reply.
  SystemException failed(boolean update, Object application, Method set_state, byte[] state, Exception e){
      // Reads take no turn, so only updates release one.
      if(update){
	  try{
	      // state is null when the failure came before get_state ran, and then nothing is
	      // restored.
	      if(state != null) set_state.invoke(application, new Object[]{state});
	  }catch(Exception e1){ e1.printStackTrace(new PrintStream(System.out)); }
	  synchronized(one_by_one){
	      number_notify++;
	      number_waiting--;
	      one_by_one.notifyAll();
	  }
      }
      // Unwraps the application's exception; a SystemException passes through unchanged, and
      // anything else becomes UNKNOWN carrying its text.
      Throwable t = e instanceof InvocationTargetException ? ((InvocationTargetException)e).getTargetException() : e;
      return t instanceof SystemException ? (SystemException)t : new UNKNOWN(t.toString());
  }

  /**
   * Logging only; the reply is built earlier, in receive_request_service_contexts.
   */
  public void receive_request(ServerRequestInfo ri) throws ForwardRequest{
    System.out.println("Receives a request for an object : "+ri.target_most_derived_interface()+", operation : "+ri.operation());
  }

  public void send_reply(ServerRequestInfo ri){
    System.out.println("Sends a reply for operation : "+ri.operation());
  }

  public void send_exception(ServerRequestInfo ri)throws ForwardRequest{
    
  }

  public void send_other(ServerRequestInfo ri)throws ForwardRequest {
  }

  /**
   * Also used as the prefix of the context decoding error message.
   */
  public String name(){return "ServerInterceptor";}

  public void destroy(){}

}
