/*
 * Console debug helpers: println always prints with a leading tab, while printCommunication prints
 * only when COMM is true.
 */
package universal;

import java.util.Vector;

public class Debug {

  private final static boolean DEBUG = true;
  private final static boolean COMM = false;

  public static void printCommunication(String msg){
    if (COMM) System.out.println(msg);
  }

  public static void println(String msg){
    	System.out.println("\t"+msg);

  }

  public static Object[] v2a(Vector v) {
      int sz = v.size();
      Object[] result = new Object[sz];
      for (int i = 0; i < sz; i++)
	  result[i] = v.elementAt(i);
      return result;
  }

}
