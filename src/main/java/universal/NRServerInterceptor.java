/*
 * Server-side portable interceptor that reads the client's request service context and stores the
 * decoded value in a request slot. It writes a fixed run of trace records when a request arrives
 * and another when its reply is sent. Both traced hooks repeat the same steps: refresh the ORB and
 * trace file, build a CDR encapsulation 1.2 codec, look up the context by
 * Constants.NUM_Service_Context, then decode the client id, retention id and start time. When no
 * context is present, the records still go out with rid -1 and an empty cid. receive_request only
 * prints, and the exception and other hooks do nothing.
 */
package universal;

import java.io.RandomAccessFile;

import universal.utils.Utils;

public class NRServerInterceptor extends org.omg.CORBA.LocalObject implements org.omg.PortableInterceptor.ServerRequestInterceptor {
    org.omg.PortableInterceptor.ORBInitInfo info;
    int ft_slot;
    String location;
    org.openorb.CORBA.ORB orb;
    /**
     * factory and codec are fields but are rebuilt on every traced call, so no call depends on
     * values left by an earlier one.
     */
    org.omg.IOP.CodecFactory factory;
    org.omg.IOP.Codec        codec;
    int num = 0;
    RandomAccessFile trace_file = null;

    public NRServerInterceptor(org.omg.PortableInterceptor.ORBInitInfo info,int ft_slot ) {
	this.info = info;
	this.ft_slot = ft_slot;
        try{       
	    location = java.net.InetAddress.getLocalHost().getHostName();
        }
	catch (java.net.UnknownHostException e){
	    System.out.println("Error in req interc. constr.");
	    e.printStackTrace(new java.io.PrintStream(System.out));
	    // Unlike the client interceptor, a failed host lookup leaves location null. It then shows
	    // as "null" in the error line printed when decoding fails.
	    location = null;
        }
	orb = ((org.openorb.PI.OpenORBInitInfo)this.info).orb();  
    }

    public void receive_request_service_contexts(org.omg.PortableInterceptor.ServerRequestInfo request_info)
	throws org.omg.PortableInterceptor.ForwardRequest {
	// The ORB is fetched again from the init info on each call, overwriting the field set in the
	// constructor.
	orb = ((org.openorb.PI.OpenORBInitInfo)this.info).orb();
	trace_file = (RandomAccessFile)orb.getFeature("trace_file");
	String cid = "";
	// These defaults are what the trace calls receive when the request carries no service context:
	// rid -1 and an empty cid.
	int rid = -1;
	long request_start_time = 0;
	long end_time = 0;
	org.omg.CORBA.Any context = null;
	org.omg.IOP.ServiceContext cont = null;
        boolean in_context=true;
	try{
	    //get a Codec with CDR encapsulation, version 1.2
	    factory = this.info.codec_factory();
	    codec = factory.create_codec(new org.omg.IOP.Encoding(org.omg.IOP.ENCODING_CDR_ENCAPS.value, (byte)1, (byte)2));
	}
	catch(Exception ex){
	    ex.printStackTrace(new java.io.PrintStream(System.out));
	    // A codec failure returns before any trace call, so such a request gets no enter or start
	    // records.
	    return;
	}
	
	try{      
	    // The standard get_request_service_context raises BAD_PARAM when no context with that id
	    // was sent. That case is caught and only marks in_context false.
	    cont=request_info.get_request_service_context(Constants.NUM_Service_Context);
	} 
	catch(org.omg.CORBA.BAD_PARAM bad_param){
	    in_context=false;
	}
	// The empty branch lets a request without the context fall through to tracing with the default
	// ids.
	if(cont==null ||in_context==false)// no NR service context received in the request 
	    {
	    }                    
	else 
	    { try{
		context = codec.decode_value(cont.context_data,RequestServiceContextHelper.type());		
		// Storing the decoded Any in slot ft_slot lets later interception points of the same
		// request read it with get_slot.
		request_info.set_slot(ft_slot,context);
	    } 
	    catch (Exception e) {
		System.out.println(location + " " + name() + " Error in req interc. cont.");
		e.printStackTrace(new java.io.PrintStream(System.out));
		// A decode failure also returns before tracing, leaving the request without enter records.
		return;
	    }
	    RequestServiceContext NRctx=null;
	    
	    // extract reads the three fields back, and cid, rid and request_start_time then replace
	    // the defaults set above.
	    NRctx = RequestServiceContextHelper.extract(context); 	
            Debug.println("le client_id is :"+NRctx.client_id);
            Debug.println("THE RETENTION_ID is :"+NRctx.retention_id);
	    Debug.println("le request_start_time is :"+NRctx.request_start_time);
            request_start_time = NRctx.request_start_time;
	    cid =NRctx.client_id;
            rid =NRctx.retention_id;
	}
	// All nine Utils.trace calls below receive this one timestamp, so their records differ only by
	// event code. For example, a request with retention id 7 gets nine records all stamped with
	// this same end_time.
	end_time =  System.currentTimeMillis();
	Utils.trace(Utils.ENTER_RECEIVE_REQUEST,rid,cid,end_time,
		    request_info.operation(),
		    trace_file);
	Debug.println("Debug : we are in the interceptor for the "+request_info.operation()+
	      "The trace file is "+trace_file);
        // --- request_start
	Utils.trace(Utils.START_PROC,rid,cid,end_time,request_info.operation(),trace_file);
	   System.out.println( "************Start everything for request "+request_info.operation()+" Retention id ## "+rid+" *************");     
	// --- upcall_start	
	Utils.trace(Utils.START_LOOKUP,rid,cid,end_time,request_info.operation(),trace_file);
       // --- lock_waited	
	Utils.trace(Utils.STOP_LOOKUP,rid,cid,end_time,request_info.operation(),trace_file);
      // --- lock_excluded
	Utils.trace(Utils.START_WAIT_UPD_OPER,rid,cid,end_time,request_info.operation(),trace_file);
	//--- lock_read
	Utils.trace(Utils.STOP_WAIT_UPD_OPER,rid,cid,end_time,request_info.operation(),trace_file);
	//--- servantLookUp_start
	Utils.trace(Utils.START_TENT_EXEC,rid,cid,end_time,request_info.operation(),trace_file);
	//--- getServant_finish
	Utils.trace(Utils.START_GET_STATE_B,rid,cid,end_time,request_info.operation(),trace_file);
	//--- setupEventContext_start
	Utils.trace(Utils.START_INVOKE,rid,cid,end_time,request_info.operation(),trace_file);

    }
    
    public void receive_request(org.omg.PortableInterceptor.ServerRequestInfo request_info)
	throws org.omg.PortableInterceptor.ForwardRequest{
	
	// This hook only prints the target interface and operation; it does no tracing and no context
	// handling.
	System.out.println("Receives a request for an object : "+request_info.target_most_derived_interface()+ ", operation : "+request_info.operation());
    }
    public void send_reply(org.omg.PortableInterceptor.ServerRequestInfo request_info){
	// send_reply decodes the service context again itself rather than reading the slot set
	// earlier, so its ids come straight from the request's context.
	orb = ((org.openorb.PI.OpenORBInitInfo)this.info).orb();
	trace_file = (RandomAccessFile)orb.getFeature("trace_file");
	String cid = "";
	int rid = -1;
	long request_start_time = 0;
	org.omg.CORBA.Any context = null;
	org.omg.IOP.ServiceContext cont = null;
        boolean in_context=true;
	try{
	    //get a Codec with CDR encapsulation, version 1.2
	    factory = this.info.codec_factory();
	    codec = factory.create_codec(new org.omg.IOP.Encoding(org.omg.IOP.ENCODING_CDR_ENCAPS.value, (byte)1, (byte)2));
	}
	catch(Exception ex){
	    ex.printStackTrace(new java.io.PrintStream(System.out));
	    return;
	}
	
	try{      
	    cont=request_info.get_request_service_context(Constants.NUM_Service_Context);
	} 
	catch(org.omg.CORBA.BAD_PARAM bad_param){
	    in_context=false;
	}
	if(cont==null ||in_context==false)// no NR service context received in the request 
	    {
	    }                    
	else 
	    { try{
		context = codec.decode_value(cont.context_data,RequestServiceContextHelper.type());		
		request_info.set_slot(ft_slot,context);
	    } 
	    catch (Exception e) {
		System.out.println(location + " " + name() + " Error in req interc. cont.");
		e.printStackTrace(new java.io.PrintStream(System.out));
		return;
	    }
	    RequestServiceContext NRctx=null;
	    
	    NRctx = RequestServiceContextHelper.extract(context); 	
            Debug.println("le client_id is :"+NRctx.client_id);
            Debug.println("THE RETENTION_ID is :"+NRctx.retention_id);
	    Debug.println("le request_start_time is :"+NRctx.request_start_time);
            request_start_time = NRctx.request_start_time;
	    cid =NRctx.client_id;
            rid =NRctx.retention_id;
	}

	System.out.println("Sends a reply for operation : "+request_info.operation());
        // All five trace calls below share this now value. START_CONSENSUS and STOP_CONSENSUS
        // therefore span zero milliseconds.
        long now= System.currentTimeMillis();
       	Utils.trace(Utils.START_GET_STATE_A,rid,cid,now,request_info.operation(),trace_file);
	//&&&&&&&&&&&&& UNLOCK READ 
	Utils.trace(Utils.STOP_TENT_EXEC,rid,cid,now,request_info.operation(),trace_file);
	//&&&&&&&&&&&&& UNLOCK EXCLUSIVE 
	Utils.trace(Utils.START_CONSENSUS,rid,cid,now,request_info.operation(),trace_file);
	//&&&&&&&&&&&&& upcall end
	Utils.trace(Utils.STOP_CONSENSUS,rid,cid,now,request_info.operation(),trace_file);
	System.out.println( "#########finish for the request "+request_info.operation()+" Retention id ## "+rid+" ############");
	//&&&&&&&&&&&&& p_Target UNLOCK
	Utils.trace(Utils.STOP_PROC_NORMAL,rid,cid,now,request_info.operation(),trace_file);
    }

    /**
     * No records are written when the reply is an exception or other outcome, so STOP_PROC_NORMAL
     * appears only for requests that finish through send_reply.
     */
    public void send_exception(org.omg.PortableInterceptor.ServerRequestInfo request_info)
	throws org.omg.PortableInterceptor.ForwardRequest
	{
	}
    public void send_other(org.omg.PortableInterceptor.ServerRequestInfo request_info)
	throws org.omg.PortableInterceptor.ForwardRequest
	{
	}
    public String name() {
	return "ServerInterceptor";
    }
    public void destroy(){}
}
