/*
 * Computes simple statistics over arrays of long samples: the mean, a sample standard deviation,
 * percentages and element-wise differences. It also filters out the k largest or k smallest
 * distinct values. The filtering methods keep a small array of LargeSmallRec records ordered by
 * value, insert into it through shift_right, and then copy every sample that matches no kept
 * record. Samples can also be loaded from a text file holding one integer per line.
 */
package universal;

import java.io.RandomAccessFile;
import java.util.Vector;

public class Statistics {
    
    /**
     * Divides in float, so an empty array yields NaN rather than throwing.
     */
    public static float mean(long[] list) {
	long sum=0;
	for (int i=0; i<list.length; i++)
	    sum+=list[i];
	float mean=(float)sum/list.length;
	return mean;
    }


    /**
     * Sums every sample while keeping the k largest distinct values with their occurrence counts.
     * It then subtracts each kept value times its count from the sum, and its count from the
     * element total, before dividing.
     */
    public static float mean_without_largest(long[] list, int k) {
	// we assume that there are at least k+1 values in the list
	LargeSmallRec[] largest=new LargeSmallRec[k];
	long sum=0;
	for (int i=0; i<largest.length; i++) {
	    largest[i]=new LargeSmallRec(true);
	}
	for (int i=0; i<list.length; i++) {
	    sum+=list[i];
	    // the k largest distinct values in descending order, as in data_set_without_largest
	    for (int j=0; j<largest.length; j++) {
		if (list[i]>largest[j].value) {
		    // Inserting at j pushes the smaller records one slot right; the last record falls off
		    // together with its count.
		    largest=shift_right(list[i],j,largest);
		    break;
		} else if (list[i]==largest[j].value) {
		    largest[j].nr_occ++;
		    break;
		}
	    }
	}
	// recompute mean excluding largest values
	int new_nr_elements=list.length;
	for (int i=0; i<largest.length; i++) {
	    sum-=largest[i].nr_occ*largest[i].value;
	    new_nr_elements-=largest[i].nr_occ;
	}
	float mean=(float)sum/new_nr_elements;
	return mean;
    }

    
    /**
     * Returns the samples, in their original order, with every occurrence of each kept largest
     * value removed. The first pass fills the records; the second copies only unmatched samples,
     * so the counts play no part in the result.
     */
    public static long[] data_set_without_largest(long[] list, int k) {
	boolean one_largest;
	LargeSmallRec[] largest=new LargeSmallRec[k];
	Vector sortedL=new Vector();
	for (int i=0; i<largest.length; i++) {
	    largest[i]=new LargeSmallRec(true);
	}
	for (int i=0; i<list.length; i++) {
	    boolean vs_found=false; // value smaller than list[i] found
	    for (int j=0; j<largest.length; j++) {
		if (list[i]>largest[j].value) {
		    if (largest[j].value>-1) // no shift if initial state
			largest=shift_right(list[i],j,largest);
		    else {
			largest[j].value=list[i];
			largest[j].nr_occ=1;
		    }
		    vs_found=true;
		    break;
		} 
	    }
	    // A sample that displaced no record may equal a kept value, and then it increments that
	    // record's count.
	    if (!vs_found)
		for (int j=0; j<largest.length; j++) {
		    if (list[i]==largest[j].value)
			largest[j].nr_occ++;
		}
	}
	for (int i=0; i<list.length; i++) {
	    one_largest=false;
	    for (int j=0; j<largest.length; j++) {
		if (list[i]==largest[j].value) {
		    System.out.println("Is one largest "+i);
		    one_largest=true;
		    break;
		}
	    }
	    if (!one_largest) 
		sortedL.addElement(new Long(list[i]));
	}
        // Unboxes the Vector's Long objects into the primitive array that is returned.
        Long[] sL_obj = (Long[]) sortedL.toArray(new Long[sortedL.size()]);
        long[] sL = new long[sortedL.size()];
	for (int i=0; i<sL_obj.length; i++)
	    sL[i]=sL_obj[i].longValue();

	return sL;
    }
    

    /**
     * Mirrors data_set_without_largest: records are built with false, are filled from the lowest
     * values, and Long.MAX_VALUE marks a slot not yet used.
     */
    public static long[] data_set_without_smallest(long[] list, int k) {
	boolean one_smallest;
	LargeSmallRec[] smallest=new LargeSmallRec[k];
	Vector sortedL=new Vector();
	for (int i=0; i<smallest.length; i++) {
	    smallest[i]=new LargeSmallRec(false);
	}
	for (int i=0; i<list.length; i++) {
	    boolean vs_found=false; // value larger than list[i] found
	    for (int j=0; j<smallest.length; j++) {
		if (list[i]<smallest[j].value) {
		    if (smallest[j].value<Long.MAX_VALUE) // no shift if initial state
			smallest=shift_right(list[i],j,smallest);
		    else {
			smallest[j].value=list[i];
			smallest[j].nr_occ=1;
		    }
		    vs_found=true;
		    break;
		} 
	    }
	    if (!vs_found)
		for (int j=0; j<smallest.length; j++) {
		    if (list[i]==smallest[j].value) 
			smallest[j].nr_occ++;
		}
	}
	for (int i=0; i<list.length; i++) {
	    one_smallest=false;
	    for (int j=0; j<smallest.length; j++) {
		if (list[i]==smallest[j].value) {
		    one_smallest=true;
		    break;
		}
	    }
	    if (!one_smallest) 
		sortedL.addElement(new Long(list[i]));
	}
        Long[] sL_obj = (Long[]) sortedL.toArray(new Long[sortedL.size()]);
        long[] sL = new long[sortedL.size()]; 
	for (int i=0; i<sL_obj.length; i++)
	    sL[i]=sL_obj[i].longValue();
	return sL;
    }
    

    /**
     * Sample standard deviation, dividing by n-1. With TryStat's nine values (sum 86, mean about
     * 9.556) the squared deviations total about 198.2, so it returns sqrt(24.78), about 4.98.
     */
    public static double st_dev(long[] list, float mean) {
	double st_dev;
	double sum=0;
	double dmean = (double) mean;
	for (int i=0; i<list.length; i++) {
	    sum+=(list[i]-dmean)*(list[i]-dmean);
	}
	st_dev=sum/(list.length-1.0);
	// Identical samples give 0, and a single sample gives 0/0 = NaN; both fail this test and
	// return -1.
	if (st_dev>0.0)
	    return Math.sqrt(st_dev);
	else return -1.0;
    }

    /**
     * Expresses diff as a percentage of value: a diff of 5 against a value of 20 gives 25.0.
     */
    public static double proc(double diff, double value) {
	return 100.0*diff/value;
    }


    /**
     * Subtracts pairwise; after must be at least as long as before.
     */
    public static long[] diff(long[] before, long[] after) {
	long[] d = new long[before.length];
	for (int i=0; i<before.length; i++)
	    d[i] = before[i] - after[i];
	return d;
    }


    /**
     * Moves records pos through length-2 one slot right, dropping the last, and puts val with
     * count 1 at pos. The array is changed in place and returned. Values 9,7,5 with val 8 at pos 1
     * become 9,8,7.
     */
    public static LargeSmallRec[] shift_right(long val, int pos, LargeSmallRec[] list) {
	for (int j=list.length-1; j>pos; j--) {
	    list[j].value=list[j-1].value;
	    list[j].nr_occ=list[j-1].nr_occ;
	}
	list[pos].value=val;
	list[pos].nr_occ=1;
	return list;
    }

    public static long[] read_data_file(String nameFile) {
	// Mode rw creates the file if it is absent. Any read or parse failure, including a blank line,
	// prints the trace and returns null.
	try (RandomAccessFile f=new RandomAccessFile(nameFile,"rw")) {
	    Vector l = new Vector();
	    long file_length=f.length();
	    f.seek(0);
	    while (f.getFilePointer()<file_length) {
		String elem=f.readLine();
		l.addElement(Long.valueOf(elem));
	    }
	    Long[] list_obj = (Long[]) l.toArray(new Long[l.size()]);
	    long[] list = new long[list_obj.length];
	    for (int i=0; i<list.length; i++) 
		list[i]=list_obj[i].longValue();
	    return list;
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }


    /**
     * Runs both filters with k=5 on one list and prints each result, separated by a row of
     * asterisks.
     */
    public static void main(String args[]) {
	long[] list={24,14,10,100,12,15,19,22,13,1,17,20};
	long[] l2=data_set_without_largest(list,5);
	long[] l3=data_set_without_smallest(list,5);
	for (int i=0; i<l2.length; i++)
	    System.out.println(l2[i]);
	System.out.println("*************");
	for (int i=0; i<l3.length; i++)
	    System.out.println(l3[i]);
    }

}
