package universal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;

/**
 * Class to store valid values for Consensus protocol (and possibly other)
 **/
public class Outcome implements Serializable{
    //Actual IO
    public Request req;
    public Reply res;

    //Method identifier
    public UpdateOrState upd_or_state;
    public boolean is_state;
    public int after_n_req;

    public Outcome(Request req, Reply res, UpdateOrState upd_or_state, boolean is_state, int after_n_req){
	this.req = req;
	this.res = res;
	this.upd_or_state = upd_or_state;
	this.is_state = is_state;
	this.after_n_req = after_n_req;
    }

    //No-arg constructor, fields are filled by readObject
    public Outcome(){}

        //Writes to DataOutputStream
    public void writeObject(DataOutputStream to_server) {
	req.writeObject(to_server);
	res.writeObject(to_server);
	upd_or_state.writeObject(to_server);

	try{
	    to_server.writeBoolean(is_state);
	    to_server.writeInt(after_n_req);
	}catch(Exception e){
	    e.printStackTrace();
	}
    }

    //For reading from stream... don't forget to instanciate correctly client-side !
    public void readObject(DataInputStream from_client) {
	req = new Request();
	req.readObject(from_client);
	res = new Reply();
	res.readObject(from_client);
	upd_or_state = new UpdateOrState();
	upd_or_state.readObject(from_client);

	try{
	    is_state = from_client.readBoolean();
	    after_n_req = from_client.readInt();
	}catch(Exception e){
	    e.printStackTrace();
	}
    }
}
