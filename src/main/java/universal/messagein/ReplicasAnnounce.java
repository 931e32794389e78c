/*
 * Announces this replica to every process listed in the replicas name file. The host name before
 * the last space of each line is collected, and blank lines are skipped; the trailing number is
 * ignored. For each host in file order, the method waits until its Application.ref file yields a
 * line, reads that line as a stringified object reference, and sends a one-way "replicas" call
 * with this process's port, host name and pid. A failed read or a communication failure ends the
 * process.
 */
package universal.messagein;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.ARG_IN;
import org.omg.CORBA.Any;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NVList;
import org.omg.CORBA.ORB;
import org.openorb.CORBA.dii.Request;

import universal.Universal;

public class ReplicasAnnounce extends Applet{

	public Universal uni;

	public ReplicasAnnounce(Universal uni){
		this.uni = uni;
	}
	
	public void Announce(){
	Vector <String> out = new Vector<String>();
		  
     // Initialize the ORB
     Properties props = System.getProperties();
     props.put ( "org.omg.CORBA.ORBClass", "org.openorb.CORBA.ORB" );
     props.put ( "org.omg.CORBA.ORBSingletonClass", "org.openorb.CORBA.ORBSingleton" );
     // The ORB classes are chosen through process-wide properties, which must be set before
     // ORB.init reads them.
     System.setProperties(props);
     ORB orb = ORB.init((String[])null, props);

	String file_string = null;
    FileInputStream FileInput = null ;

    try {
       file_string = uni.replicasNameFile;
       FileInput = new FileInputStream(file_string);
       BufferedReader BufferedInput = new BufferedReader(new InputStreamReader(FileInput));
       String tmp_name;

       do{
          tmp_name = BufferedInput.readLine();
          if(tmp_name!=null && !tmp_name.isBlank()){

        	  // Keeps what stands before the last space, so "host 17" gives "host"; the number is
        	  // not parsed here. A blank line is passed over.
        	  out.addElement(tmp_name.substring(0,tmp_name.lastIndexOf(" ")));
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
           // For host "beta" this opens "betaApplication.ref".
           name_file=name_file.concat("Application.ref");

           // retry until the reference file exists and holds a line
           while(found==false){

		   found=true;
		   try{
              FileInput2 = new FileInputStream (name_file);
              BufferedInput2 = new BufferedReader (new InputStreamReader (FileInput2));
              ior = BufferedInput2.readLine();
              FileInput2.close();
              // Only a missing file or end of file causes a retry; unlike the client announcement,
              // an empty first line is accepted.
              if(ior==null) found=false;
		   } catch (FileNotFoundException f){found = false;}
		  }

        } catch (IOException e) {
          System.err.println ("Can't read from `" + e.getMessage () + "'");
          System.exit (1);
         }

      org.omg.CORBA.Object objref = orb.string_to_object(ior);

      if(objref == null) throw new RuntimeException();

     String address = uni.add.getHostName();

	 NVList list = orb.create_list(3);
	 Any param0 = orb.create_any();
     param0.insert_long(uni.port);
     list.add_value("param0", param0, ARG_IN.value);
     Any param1 = orb.create_any();
     param1.insert_string(address);
     list.add_value("param1", param1, ARG_IN.value);
     Any param2 = orb.create_any();
     // The third argument is this process's own pid, where the client announcement sends 0.
     param2.insert_long(uni.pid);
     list.add_value("param2", param2, ARG_IN.value);

     // The operation name "replicas" selects the server-side operation; the arguments are port,
     // host name and pid, in that order.
     org.omg.CORBA.Request request = new Request(objref, "replicas", list, null, orb.create_environment(), null, orb.create_context_list(), orb);

     // The call is one-way, so the loop moves straight on to the next host without waiting for a
     // reply.
     request.send_oneway();
		   
	}	
	} catch (COMM_FAILURE failure) {
      System.err.println (failure.getMessage ());
         failure.printStackTrace ();
      System.exit (1);
    }
}}
