/*
 * Copies the first a_length bytes of a buffer into a new array of the given size.
 */
package universal.utils;

public class ByteArrayBig{

	int length;
	byte [] array;

	public ByteArrayBig(int a_length, byte [] a_array,int array_size){
		length = a_length;
		// If array_size is below a_length, arraycopy throws.
		array= new byte[array_size];
		System.arraycopy(a_array,0,array,0,a_length);
	}

	public byte [] get_array(){
		return array;
	}
	
	public int get_length(){
		return length;
	}
}
