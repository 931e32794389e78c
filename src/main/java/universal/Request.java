package universal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 *Identifies a client request by retention id, client id and expiration time
 **/
public class Request implements Serializable{
    public int retention_id; //retention id for requests
    public String client_id; //client id
    public long expiration_time; //expiration time for request

    public Request(int retention_id, String client_id, long expiration_time){
	this.retention_id = retention_id;
	this.client_id = client_id;
	this.expiration_time = expiration_time;
    }
    
    public Request(){} //needed for deserialization

    public void writeObject(DataOutputStream to_server) {
	try{
	to_server.writeInt(retention_id);
	to_server.writeUTF(client_id);
	to_server.writeLong(expiration_time);
	}catch(IOException e){e.printStackTrace();}
    }

    //For reading from stream... don't forget to instanciate correctly client-side !
    public void readObject(DataInputStream from_client) {
	try{
	retention_id = from_client.readInt();
	client_id = from_client.readUTF();
	expiration_time = from_client.readLong();
	}catch(IOException e){e.printStackTrace();}
    }

}
