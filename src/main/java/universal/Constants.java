package universal;

public class Constants{

  // PARAMETERS
  final static public int MAX_STORE = 30; //size of the circular buffer
  /**
   * Also caps the epoch array accepted by AmAliveMessage.decode.
   */
  final static public int MAX_PROCESSES = 30; // number of processes in the group
  final static public long EXPIRATION_TIME = 100000;
  final static public int NUMBER_REQUEST = 15;
  /**
   * ClientInterceptor attaches its request context under this id.
   */
  final static public int NUM_Service_Context = 120; //the id of the servicecontext in the request
  final static public int MAX_OBJECT_LENGTH = 30000;
  final static public int RETRANSMIT_DELTA = 7000;
  final static public int OMEGA_DELTA = 4000;
  final static public int INITIAL_MAX_DELTA = 4500;

}
