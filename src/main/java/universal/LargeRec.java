package universal;

/**
 * Holds a value and its occurrence count, which starts at zero.
 */
class LargeRec
{
    long value;
    int nr_occ;

    public LargeRec(){
	value = -1; //treat the negative values since all values are positive
	nr_occ = 0;
    }
}
