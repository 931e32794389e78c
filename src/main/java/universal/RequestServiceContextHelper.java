package universal;

public class RequestServiceContextHelper
{
  private static final boolean HAS_OPENORB;
  
  static 
  {
    boolean present;
    
    try
    {
      Class.forName("org.openorb.CORBA.Any");
      present = true;
    }
    catch (ClassNotFoundException ex)
    {
      present = false;
    }
    
    HAS_OPENORB = present;
  }
  
  public static void insert (org.omg.CORBA.Any a, universal.RequestServiceContext that)
  {
    a.insert_Streamable(new universal.RequestServiceContextHolder(that));
  }
  
  /* Depending on the ORB implementation, this method may copy the
   * Streamable into the Any, which is not what we want. Instead, we
   * use the internal API of OpenORB to directly reference the 
   * Streamable and check for it. In case we do not use OpenORB, we
   * have to read the CDR stream again :(
   */
  public static universal.RequestServiceContext extract(final org.omg.CORBA.Any any)
  {
    // Check type.
    if (any.type().equal(type()) == false)
      throw new org.omg.CORBA.MARSHAL();
    
    if (HAS_OPENORB && any instanceof org.openorb.CORBA.Any)
    {
    	// do we have a chance of holding a streamable
      org.openorb.CORBA.Any a = (org.openorb.CORBA.Any) any;
      try
        {
          org.omg.CORBA.portable.Streamable s = a.extract_Streamable();
          if (s instanceof universal.RequestServiceContextHolder)
          {
            RequestServiceContextHolder h = (RequestServiceContextHolder) s;
            return h.value;
          }
        }
      catch (org.omg.CORBA.BAD_INV_ORDER ex)
        {
          // That's ok. Didn't have a streamable.
        }
      // get stream and make a holder
      RequestServiceContext value = read(any.create_input_stream());
      RequestServiceContextHolder holder = new RequestServiceContextHolder(value);
      // write into in place of original stream
      any.insert_Streamable(holder);
      return holder.value;
    }
    else
      return read(any.create_input_stream ());
  }
  
  private static volatile org.omg.CORBA.TypeCode _tc = null;
  private static boolean _working = false;
  
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_tc == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (_tc != null) return _tc;
        if (_working) return org.omg.CORBA.ORB.init().create_recursive_tc(id());
        _working = true;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ();
        org.omg.CORBA.StructMember [] members = new org.omg.CORBA.StructMember [3];
        
        members[0] = new org.omg.CORBA.StructMember (
                                                     "request_start_time",
                                                     orb.get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong),
                                                     null);
        members[1] = new org.omg.CORBA.StructMember (
                                                     "retention_id",
                                                     orb.get_primitive_tc (org.omg.CORBA.TCKind.tk_long),
                                                     null);
        members[2] = new org.omg.CORBA.StructMember (
                                                     "client_id",
                                                     orb.get_primitive_tc (org.omg.CORBA.TCKind.tk_string),
                                                     null);
        
        _tc = orb.create_struct_tc (universal.RequestServiceContextHelper.id (), "RequestServiceContext", members);
        _working = false;
      }
    }
    return _tc;
  } // type
  
  public static String id ()
  {
    return "IDL:RequestServiceContext:1.0";
  } // id
  
  public static universal.RequestServiceContext read (final org.omg.CORBA.portable.InputStream istream)
  {
    universal.RequestServiceContext value = new universal.RequestServiceContext ();
    value.request_start_time = istream.read_longlong();
    value.retention_id = istream.read_long();
    value.client_id = istream.read_string();
    return value;
  }
  
  public static void write (org.omg.CORBA.portable.OutputStream ostream, universal.RequestServiceContext value)
  {
    ostream.write_longlong(value.request_start_time);
    ostream.write_long(value.retention_id);
    ostream.write_string(value.client_id);
  }
  
}  // class RequestServiceContextHelper
