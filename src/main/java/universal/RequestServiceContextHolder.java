/*
 * Wraps one RequestServiceContext as a CORBA Streamable, so an Any can hold it by reference.
 * Reading, writing and type lookup all go through RequestServiceContextHelper.
 */
package universal;

public final class RequestServiceContextHolder implements org.omg.CORBA.portable.Streamable
{
  
  public universal.RequestServiceContext value;
  
  public RequestServiceContextHolder ()
  {
  }
  
  public RequestServiceContextHolder (final universal.RequestServiceContext initialValue)
  {
    value = initialValue;
  }
  
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a newly read object rather than filling in the existing one.
    value = universal.RequestServiceContextHelper.read (i);
  }
  
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    universal.RequestServiceContextHelper.write (o, value);
  }
  
  public org.omg.CORBA.TypeCode _type ()
  {
    return universal.RequestServiceContextHelper.type();
  }
  
}  // class RequestServiceContextHolder
