package universal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;

/**
 * Class to store valid values for Consensus protocol
 **/
public class OutcomeReqRepl implements Serializable{
    //Actual IO
    public Request req;
    public Reply res;

    public OutcomeReqRepl(Request req, Reply res){
	this.req = req;
	this.res = res;
    }

    //No-arg constructor, fields are filled by readObject
    public OutcomeReqRepl(){}

        //Writes to DataOutputStream
    public void writeObject(DataOutputStream to_server) {
	req.writeObject(to_server);
	res.writeObject(to_server);
    }

    //For reading from stream... don't forget to instanciate correctly client-side !
    public void readObject(DataInputStream from_client) {
	req = new Request();
	req.readObject(from_client);
	res = new Reply();
	res.readObject(from_client);
    }


   
}
