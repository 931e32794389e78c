/*
 * Holds a result object and its argument array so they can go into an Outcome. writeObject puts
 * the result in its own Java object stream, then an int count, then one object stream per
 * argument. readObject reads them back in that same order.
 */
package universal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *Used to store reply information in an Outcome
 **/
public class Reply implements Serializable{
    public Object res;
    public Object[] res_args;

    public Reply(Object res, Object[] res_args){
	this.res = res;
	this.res_args = res_args;
    }

    //No-arg constructor, fields are filled by readObject
    public Reply(){}

      public void writeObject(DataOutputStream to_server) {
      try {
	      ObjectOutputStream out = new ObjectOutputStream(to_server);
	      out.writeObject(res);
	      out.close();
	      // A null res_args is written as count 0, so it reads back as an empty array, not as
	      // null.
	      if(res_args!=null){
	      to_server.writeInt(res_args.length);
	      for(int i=0;i<res_args.length;i++){
		      out = new ObjectOutputStream(to_server);
		      out.writeObject(res_args[i]);
		      out.close();
	      }
	  }
	  else
	      to_server.writeInt(0);
      }catch(IOException e){e.printStackTrace();}
    }

    //For reading from stream... don't forget to instanciate correctly client-side !
    public void readObject(DataInputStream from_client) {
	try{
	// If the result's class is not found on the reading side, res is left as this plain Object.
	res = new Object();
        try{
        ObjectInputStream in = new ObjectInputStream(from_client);
	res = in.readObject();
	in.close();
        }catch(java.lang.ClassNotFoundException e) {e.printStackTrace();}

	// The count sets how many object streams follow. With 2 arguments, two separate object streams
	// come after it.
	res_args = new Object[from_client.readInt()];
	for(int i=0;i<res_args.length;i++){
	    try{
	    ObjectInputStream in = new ObjectInputStream(from_client);
	    res_args[i] = in.readObject();
	    in.close();
	    }catch(java.lang.ClassNotFoundException e){e.printStackTrace();}
	}
	}catch(IOException e){e.printStackTrace();}
    }

}
