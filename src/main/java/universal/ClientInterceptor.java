/*
 * CORBA client request interceptor that timestamps outgoing requests in a trace file and attaches
 * a service context describing each request. For operations other than "replicas" and "client",
 * send_request traces an entry and an exit around building a RequestServiceContext (start time,
 * retention id, client id). Between the two traces it CDR-encodes that context and adds it under
 * the id Constants.NUM_Service_Context. receive_reply adds one more trace record per reply. The
 * trace file and the request details come through OpenORB-specific casts, so the ORB and the
 * request info must be OpenORB's.
 */
package universal;

import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;

import org.omg.CORBA.Any;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.ORB;
import org.omg.IOP.Codec;
import org.omg.IOP.ENCODING_CDR_ENCAPS;
import org.omg.IOP.Encoding;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.ForwardRequest;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.openorb.PI.OpenORBInitInfo;
import org.openorb.net.ClientRequest;

import universal.utils.Utils;

public class ClientInterceptor extends LocalObject implements ClientRequestInterceptor {

    ORBInitInfo info;
    int ft_slot;
    ORB orb;
    RandomAccessFile trace_file = null;
    String location;



    public ClientInterceptor(ORBInitInfo info, int ft_slot){

	this.info = info;
	this.ft_slot = ft_slot;

	// This cast requires the init info to be OpenORB's; the ORB is kept to create Any values and
	// to fetch the trace file feature.
	orb = ((OpenORBInitInfo)this.info).orb();
	try{
	    location = InetAddress.getLocalHost().getHostName();
	}
	catch(Exception e){
	    location = "localhost";
	}


    }
    public void send_request(ClientRequestInfo info) throws ForwardRequest{


	Debug.println("the operation is : "+info.operation());
	// Requests named "replicas" or "client" are neither traced nor given the service context.
	if(info.operation().compareTo("replicas")!=0 && info.operation().compareTo("client")!=0){
	    // The trace file is fetched again from the ORB feature "trace_file" on each request rather
	    // than cached once.
	    trace_file = (RandomAccessFile)((org.openorb.CORBA.ORB)orb).getFeature("trace_file");

	    int retention_id = ((ClientRequest)info).retention_id();
	    String clientId = ((ClientRequest)info).client_id();

	    //les parametres sont : le type de trace, le retention_id de la requete,le nom du client, le temps,le nom de la methode appelee
	    Utils.trace(Utils.ENTER_SEND_REQUEST,retention_id,clientId, System.currentTimeMillis(),info.operation(), trace_file);

	    long request_start_time = ((ClientRequest)info).request_start_time();
	    Debug.println("Le retention_id est :"+retention_id);
	    Debug.println("le client_id est : "+clientId);

	    ServiceContext context = new ServiceContext();

	    context.context_id = Constants.NUM_Service_Context;

	    RequestServiceContext requestContext = new RequestServiceContext(request_start_time,retention_id,clientId);


	    try{                
		// CDR encapsulation version 1.2; the receiving side has to decode with a matching encoding
		// to read the context.
		Codec codec = this.info.codec_factory().create_codec(new Encoding(ENCODING_CDR_ENCAPS.value,(byte)1,(byte)2));

		Any any = orb.create_any();
		RequestServiceContextHelper.insert(any,requestContext);
		context.context_data = codec.encode_value(any);
	    }
	    catch(Exception e){
		System.out.println("Exception in clientInterceptor");
		e.printStackTrace(new PrintStream(System.out));
	    }

	    // Passing true lets this context replace an existing one with the same id instead of
	    // raising an error.
	    info.add_request_service_context(context,true);
	    
	    //avant d'etre emis
	    Utils.trace(Utils.EXIT_SEND_REQUEST,retention_id,clientId, System.currentTimeMillis(),info.operation(), trace_file);
	}
    }
    public void send_poll(ClientRequestInfo info){
	Debug.println("essaisend_poll");
    }
    /**
     * Unlike send_request, this traces replies for every operation, including "replicas" and
     * "client".
     */
    public void receive_reply(ClientRequestInfo info){
	Debug.println("Receives a reply for the operation : "+info.operation());
	trace_file = (RandomAccessFile)((org.openorb.CORBA.ORB)orb).getFeature("trace_file");

	int retention_id = ((ClientRequest)info).retention_id();
	String clientId = ((ClientRequest)info).client_id();

	Utils.trace(Utils.EXIT_RECEIVE_REPLY,retention_id,clientId, System.currentTimeMillis(),info.operation(), trace_file);
	    
    }
    public void receive_exception(ClientRequestInfo info) throws ForwardRequest{
	Debug.println("essai receive exeption");
    }
    public void receive_other(ClientRequestInfo info) throws ForwardRequest{
	Debug.println("essaireceive other");
    }
    public String name(){
	return "ClientInterceptor";
    }
    public void destroy(){
    }


}
