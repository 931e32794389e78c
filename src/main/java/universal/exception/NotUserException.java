/*
 * A CORBA user exception carrying an integer error code and a reason text, tagged with the
 * helper's repository id.
 */
package universal.exception;

public final class NotUserException
  extends org.omg.CORBA.UserException
{
	public int errorcode;
	public String reason="";
	
	public NotUserException() {
	    super(NotUserExceptionHelper.id());
	  }

	public NotUserException(int __errorcode, String __reason)
	{
	    super(NotUserExceptionHelper.id());
	    errorcode = __errorcode;
	    reason = __reason;
	  }
	  
	public NotUserException(String __why, int __errorcode, String __reason) {
	    // Appends the given text to the id, separated by a space.
	    super(NotUserExceptionHelper.id() + " " + __why);
	    errorcode = __errorcode;
	    reason = __reason;
	  } 
} // class NotUserException
