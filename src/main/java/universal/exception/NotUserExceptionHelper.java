package universal.exception;

/**
 * This helper class deals with the IDL exception 'NotUserException' and will insert and
 * extract this exception. Moreover, it can read and write the exception to a
 * data stream.
 *
 */
public class NotUserExceptionHelper
{
  //
  // The static TypeCode is initialized to a null value.
  //
  private static org.omg.CORBA.TypeCode _tc = null;
  /**
   * Checked once at class load, so extract takes the OpenORB path only when that class exists.
   */
  private static final boolean HAS_OPENORB = hasOpenORB();


  //
  // Internal method to check if OpenORB is present on the system.
  //
  private static boolean hasOpenORB()
  {
    try
    {
      Class.forName( "org.openorb.CORBA.Any" );

      return true;
    }
    catch ( ClassNotFoundException cnfe )
    {
    }

    return false;
  }


  //
  // inserts the exception 'NotUserException' into an any.
  //
  public static void insert( org.omg.CORBA.Any _any,
                             NotUserException ex )
  {
    _any.insert_Streamable( new NotUserExceptionHolder( ex ) );
  }


  //
  // extracts the exception 'NotUserException' from an any.
  //
  public static NotUserException extract( org.omg.CORBA.Any _any )
  {
    // An Any holding any other TypeCode is rejected with MARSHAL before anything is read.
    if ( !_any.type().equal( type() ) )
      throw new org.omg.CORBA.MARSHAL();

    // With OpenORB, try to take the held streamable directly first.
    if ( HAS_OPENORB && ( _any instanceof org.openorb.CORBA.Any ) )
    {
      org.openorb.CORBA.Any any = (org.openorb.CORBA.Any)_any;

      try
      {
        // BAD_INV_ORDER here is ignored, and the value is then decoded from the stream instead.
        org.omg.CORBA.portable.Streamable holder = any.extract_Streamable();

        if ( holder instanceof NotUserExceptionHolder )
          return ( (NotUserExceptionHolder)holder ).value;
      }
      catch ( org.omg.CORBA.BAD_INV_ORDER bio )
      {
      }

      // Otherwise use standard method.

      org.omg.CORBA.portable.InputStream in = _any.create_input_stream();
      NotUserExceptionHolder holder = new NotUserExceptionHolder( NotUserExceptionHelper.read( in ) );
      // The decoded value is stored back as a holder, so a later extract on this Any can take it
      // directly.
      any.insert_Streamable( holder );

      return holder.value;
    }

    org.omg.CORBA.portable.InputStream in = _any.create_input_stream();
    return NotUserExceptionHelper.read( in );
  }

  //
  // internal variable. Used by the type method.
  //
  static Class typeCodeClass;


  static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // A missing class surfaces as an Error, not a checked exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }


  //
  // Returns the Typecode of the exception 'NotUserException'.
  //
  private static boolean _working = false;
  public static org.omg.CORBA.TypeCode type()
  {
    // Checked again inside the lock, so only one thread builds the TypeCode.
    if ( _tc == null )
    {
      // The lock is the TypeCode Class object, loaded on first use.
      synchronized ( typeCodeClass == null ? typeCodeClass = classForName( "org.omg.CORBA.TypeCode" ) : typeCodeClass )
      {
        if ( _tc != null )
          return _tc;

        // _working is true only while this thread is building the TypeCode, so a nested call gets
        // a recursive TypeCode by id instead of looping.
        if ( _working )
          return org.omg.CORBA.ORB.init().create_recursive_tc( id() );

        _working = true;

        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();

        org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[ 2 ];

        members[0] = new org.omg.CORBA.StructMember();
        members[0].name = "errorcode";
        members[0].type = orb.get_primitive_tc( org.omg.CORBA.TCKind.tk_long );
       
        members[1] = new org.omg.CORBA.StructMember();
        members[1].name = "reason";
        members[1].type = orb.get_primitive_tc( org.omg.CORBA.TCKind.tk_string );

        _tc = orb.create_exception_tc( id(), "NotUserException", members );

        _working = false;
      }
    }
    return _tc;
  }

  
  //
  // Returns the ID of the exception 'NotUserException'.
  //
  public static String id()
  {
    return "IDL:universal/exception/NotUserException";
  }

  
  //
  // Reads the exception 'NotUserException' from the data stream.
  //
  public static NotUserException read( org.omg.CORBA.portable.InputStream _in )
  {
	NotUserException _ex = new NotUserException();
    String _id;

    // The stream must begin with this exception's repository id, as write puts it; any other id
    // throws MARSHAL.
    if ( !( _id = _in.read_string() ).equals( id() ) )
      throw new org.omg.CORBA.MARSHAL();

      _ex.errorcode = _in.read_long();
      _ex.reason = _in.read_string();
      return _ex;
  }


  //
  // Writes the exception 'NotUserException' into the data stream.
  //
  public static void write( org.omg.CORBA.portable.OutputStream _out,
                            NotUserException _ex )
  {
    // The order must match read: id, errorcode as a long, then reason.
    _out.write_string( id() );
    _out.write_long( _ex.errorcode );
    _out.write_string( _ex.reason );
  }

} // class NotUserExceptionHelper
