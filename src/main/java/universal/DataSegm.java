/*
 * Pairs a segment name with its own copy of an array of longs.
 */
package universal;

class DataSegm{

    long[] data;
    String segm;
    public DataSegm(long[] inData, String segm){

	data = new long[inData.length];
	System.arraycopy(inData, 0,data,0,inData.length);
	this.segm = segm;
    }
}
