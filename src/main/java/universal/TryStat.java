/*
 * Prints the mean and sample standard deviation of nine fixed values, about 9.556 and 4.98.
 */
package universal;

class TryStat {
    public static void main (String[] args) {
    long[] l={16,5,12,11,9,8,17,6,2};
    float mean=Statistics.mean(l);
    System.out.println(mean);
    double st_dev=Statistics.st_dev(l,mean);
    System.out.println(st_dev);
    }
}
