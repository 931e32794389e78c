/*
 * Wraps one NotUserException so it can travel as a CORBA Streamable; reading, writing and the type
 * code all go through the helper.
 */
package universal.exception;

public final class NotUserExceptionHolder
  implements org.omg.CORBA.portable.Streamable {
  public NotUserException value;

  public NotUserExceptionHolder() {}

  public NotUserExceptionHolder( NotUserException __value )
  {
    value = __value;
  }
  
  /**
   * Throws MARSHAL if the stream's leading id differs.
   */
  public void _read( org.omg.CORBA.portable.InputStream in ) {
    value = NotUserExceptionHelper.read( in );
  }

  public void _write( org.omg.CORBA.portable.OutputStream out ) {
    NotUserExceptionHelper.write( out, value );
  }

  public org.omg.CORBA.TypeCode _type() {
    return NotUserExceptionHelper.type();
  }

} // class NotUserExceptionHolder
