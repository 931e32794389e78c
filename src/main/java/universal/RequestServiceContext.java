/*
 * Holds a request's start time, retention id and client id. RequestServiceContextHelper marshals
 * them in that order, as longlong, long and string.
 */
package universal;

public final class RequestServiceContext implements org.omg.CORBA.portable.IDLEntity
{        
    public long request_start_time;
    public int retention_id;
    public String client_id;
    
    public RequestServiceContext ()
    {
    } // ctor
    
    public RequestServiceContext (long _request_start_time, int _retention_id, String _client_id)
    {
        request_start_time = _request_start_time;
        retention_id = _retention_id;
        client_id = _client_id;
    } // ctor
    
} // class RequestServiceContext
