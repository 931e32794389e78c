package universal;

import org.omg.CORBA.TypeCode;

/**
 * No constructor, so fields start null or false until set.
 */
public class MethSignStr{

// identify the method and its method signature(parameter names and their CORBA types)
  public String name;
  public TypeCode[] param_types;
  public int[]      param_modes;
  public boolean    readMethod;
}
