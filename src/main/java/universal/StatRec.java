/*
 * Summary statistics for a named segment: sample count, standard deviation and mean.
 */
package universal;

class StatRec{
    int nr_samples;
    double st_dev;
    float mean;
    String segm;

    public StatRec(double st_dev,
		   float mean,
		   String segm,
		   int nr_samples){
	this.st_dev = st_dev;
	this.mean = mean;
	this.segm = segm;
	this.nr_samples = nr_samples;
    }
}
