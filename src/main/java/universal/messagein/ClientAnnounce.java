/*
 * Announces this client to every server listed in the server name file. Each non-blank line is
 * split into a host name and a process id, stored as a ProcessDetails in the receiver's process
 * list, and its host name is kept. Then, for each host in file order, the method waits until that
 * host's Application.ref file holds a stringified object reference, and sends it a one-way
 * "client" call carrying this client's port and host name. A failed read or a communication
 * failure ends the process.
 */
package universal.messagein;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.ARG_IN;
import org.omg.CORBA.Any;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NVList;
import org.omg.CORBA.ORB;
import org.openorb.CORBA.dii.Request;

import universal.UniversalClient;
import universal.communication.ProcessDetails;

public class ClientAnnounce extends Applet{

	public UniversalClient uniClient;

	public ClientAnnounce(UniversalClient uniClient){
		this.uniClient = uniClient;
	}
	
	public void Announce(){
	Vector <String> out = new Vector<String>();
		  
     // Initialize the ORB
     Properties props = System.getProperties();
     // Setting these process-wide before ORB.init makes the init pick the OpenORB classes.
     props.put ( "org.omg.CORBA.ORBClass", "org.openorb.CORBA.ORB" );
     props.put ( "org.omg.CORBA.ORBSingletonClass", "org.openorb.CORBA.ORBSingleton" );
     System.setProperties(props);
     ORB orb = ORB.init((String[])null, props);

	String file_string = null;
    FileInputStream FileInput = null ;

    try {
       file_string = uniClient.serverNameFile;
       FileInput = new FileInputStream(file_string);
       BufferedReader BufferedInput = new BufferedReader(new InputStreamReader(FileInput));
       String tmp_name;
       String name;

       do{
          tmp_name = BufferedInput.readLine();
          if(tmp_name!=null && !tmp_name.isBlank()){
			  // "host 17" gives name "host" and pid 17, the number after the last space; a
			  // blank line is passed over.
			  int find= tmp_name.lastIndexOf(" ");
        	  name = tmp_name.substring(0,find);
			  String s=tmp_name.substring(find+1);
              int pid=Integer.valueOf(s).intValue();
              // A name that can't be resolved raises UnknownHostException, which is an
              // IOException, so it reaches the handler below and exits.
              InetAddress add=InetAddress.getByName(name);
			  ProcessDetails replica= new ProcessDetails(pid,add,0);
			  uniClient.receiverClient.processes.addElement(replica);
        	  // Names are kept in file order, so the announcement loop below contacts the hosts in
        	  // that same order.
        	  out.addElement(name);
          }
       } while (tmp_name != null);
       FileInput.close();
    } catch (IOException e) {
        System.err.println ("Can't read from `" + e.getMessage () + "'");
        System.exit (1);
     }

    try {

      for(int j=0;j<out.size();j++){

        String ior = null;
        FileInputStream FileInput2;
        BufferedReader BufferedInput2;
		boolean found=false;
		
        try {
		   String name_file= out.elementAt(j);
           // For host "alpha" the file read is "alphaApplication.ref", relative to the working
           // directory.
           name_file=name_file.concat("Application.ref");

           // retry until the reference file exists and holds a non-empty line
           while(found==false){

		   // Assume success; a missing file, end of file or an empty first line sets it back to
		   // false, and the loop opens the file again.
		   found=true;
		   try{
              FileInput2 = new FileInputStream (name_file);
              BufferedInput2 = new BufferedReader (new InputStreamReader (FileInput2));
              ior = BufferedInput2.readLine();
              FileInput2.close();

           if(ior==null || ior.compareTo("")==0) found=false;
		   } catch (FileNotFoundException f){found = false;}
		  }

        } catch (IOException e) {
          System.err.println ("Can't read from `" + e.getMessage () + "'");
          System.exit (1);
         }

      // The loop ends only on a non-empty line, so ior is set here.
      org.omg.CORBA.Object objref = orb.string_to_object(ior);

      if(objref == null) throw new RuntimeException();

     String address = uniClient.add.getHostName();

	 // The call has three in-parameters in this order: the client's port as a long, its host name,
	 // and a constant 0 as a long.
	 NVList list = orb.create_list(3);
	 Any param0 = orb.create_any();
     param0.insert_long(uniClient.port);
     list.add_value("param0", param0, ARG_IN.value);
     Any param1 = orb.create_any();
     param1.insert_string(address);
     list.add_value("param1", param1, ARG_IN.value);
     Any param2 = orb.create_any();
     param2.insert_long(0);
     list.add_value("param2", param2, ARG_IN.value);

     org.omg.CORBA.Request request = new Request(objref, "client", list, null, orb.create_environment(), null, orb.create_context_list(), orb);

     // The call is one-way: it returns without waiting for a reply, so nothing from the server is
     // read back.
     request.send_oneway(); 
	}	
	} catch (COMM_FAILURE failure) {
      System.err.println (failure.getMessage ());
         failure.printStackTrace ();
      System.exit (1);
    }
}}
