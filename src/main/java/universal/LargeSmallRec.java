package universal;

class LargeSmallRec
{
    long value;
    int nr_occ;

    /**
     * -1 is below any nonnegative value and Long.MAX_VALUE is above any other.
     */
    public LargeSmallRec(boolean small){
	if(small){
	    value = -1; //treat the negative values since all values are positive
	}
	else{
	    value = Long.MAX_VALUE;
	}
	nr_occ = 0;
    }
}
