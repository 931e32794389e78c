/*
 * Client-side portable interceptor that writes enter and exit trace records for each outgoing
 * request except the replicas and client operations. It also attaches a service context carrying
 * the request start time, retention id and client id, read from the OpenORB request object. The
 * context is encoded as a CDR encapsulation so the server interceptor can decode it under the same
 * context id. Replies are traced on receipt, while the poll, exception and other hooks only print.
 */
package universal;

import java.io.RandomAccessFile;
import java.net.InetAddress;

import universal.utils.Utils;

public class NRClientInterceptor extends org.omg.CORBA.LocalObject
    implements org.omg.PortableInterceptor.ClientRequestInterceptor {
    org.omg.PortableInterceptor.ORBInitInfo info;
    int ft_slot;
    org.omg.CORBA.ORB orb;
    String location;
    RandomAccessFile trace_file = null;

    public NRClientInterceptor(org.omg.PortableInterceptor.ORBInitInfo info,
                               int ft_slot) {
        this.info = info;
        this.ft_slot = ft_slot;
        // The init info is cast to the OpenORB class to reach its ORB, so this interceptor only
        // works when registered with that ORB.
        orb = ((org.openorb.PI.OpenORBInitInfo)this.info).orb();
        try{
            location = InetAddress.getLocalHost().getHostName();
        }
        catch(Exception e){
            // If the local host name cannot be resolved, "localhost" is used, so location is never
            // null here.
            location = "localhost";
        }
    }
     
    public void send_request(org.omg.PortableInterceptor.ClientRequestInfo 
			     client_request_info)
	throws org.omg.PortableInterceptor.ForwardRequest{
	
	System.out.println("the operation is : "+client_request_info.operation());
	// compareTo(...) == 0 is an exact, case-sensitive match. These two operations return before
	// any trace record or service context is written.
	if(client_request_info.operation().compareTo("replicas")== 0)     return; 
	if(client_request_info.operation().compareTo("client")== 0)     return; 

	// --- Request start instrumentation
	trace_file = (RandomAccessFile)((org.openorb.CORBA.ORB)orb).getFeature("trace_file");
	int rid = ((org.openorb.net.ClientRequest)client_request_info).retention_id(); 
        String cid =((org.openorb.net.ClientRequest)client_request_info).client_id();
        Utils.trace(Utils.ENTER_SEND_REQUEST,rid,cid,System.currentTimeMillis(),
                   client_request_info.operation(),
                   trace_file);
        long request_start_time = ((org.openorb.net.ClientRequest)client_request_info).request_start_time();
	System.out.println("Le retention_id est :"+rid);
	System.out.println("le client_id est : "+cid);
        
 //build a request service context  
        org.omg.IOP.ServiceContext cont = new org.omg.IOP.ServiceContext();
        cont.context_id= Constants.NUM_Service_Context;
	RequestServiceContext initial_retain_context = new RequestServiceContext(request_start_time,rid,cid);  
	 try{
	     // The CDR encapsulation version 1.2 must match the codec the server interceptor builds,
	     // or decode_value there would fail.
	     org.omg.IOP.Codec codec = info.codec_factory().create_codec(new org.omg.IOP.Encoding( org.omg.IOP.ENCODING_CDR_ENCAPS.value, (byte)1, (byte)2));
	     org.omg.CORBA.Any context = orb.create_any();
	    	RequestServiceContextHelper.insert(context, initial_retain_context); 
		cont.context_data = codec.encode_value(context);
	 } catch (Exception ex) {
	     System.out.println("Exception in clientInterceptor");
	     ex.printStackTrace(new java.io.PrintStream(System.out));
	 }
	    		 	// Passing true lets this context replace one already present with the same id,
	    		 	// instead of raising BAD_INV_ORDER.
	    		 	client_request_info.add_request_service_context(cont,true);
		
	Utils.trace(Utils.EXIT_SEND_REQUEST,rid,cid,System.currentTimeMillis(),
                client_request_info.operation(),
                trace_file);
    }


    public void send_poll(org.omg.PortableInterceptor.ClientRequestInfo 
			  client_request_info)
    {
System.out.println("essaisend_poll");}


    public void receive_reply(org.omg.PortableInterceptor.ClientRequestInfo 
			      client_request_info) {
	
	System.out.println("Receives a reply for the operation : "+client_request_info.operation()); 
	
// --- Reply received instrumentation
	trace_file = (RandomAccessFile)((org.openorb.CORBA.ORB)orb).getFeature("trace_file");
	// Unlike send_request, no operation names are skipped here, so replies to replicas and client
	// are traced too.
	int rid = ((org.openorb.net.ClientRequest)client_request_info).retention_id();
        String cid = ((org.openorb.net.ClientRequest)client_request_info).client_id();
	Utils.trace(Utils.EXIT_RECEIVE_REPLY,rid,cid,System.currentTimeMillis(),
                   client_request_info.operation(),
                   trace_file);  
    }

    public void receive_exception(org.omg.PortableInterceptor.ClientRequestInfo client_request_info)
	throws org.omg.PortableInterceptor.ForwardRequest{
	System.out.println("essai receive exeption"); }

    public void receive_other(org.omg.PortableInterceptor.ClientRequestInfo client_request_info)
	throws org.omg.PortableInterceptor.ForwardRequest
	{ System.out.println("essaireceive other");}
    public String name() { return "ClientInterceptor"; }
    public void destroy() { }
}
