/*
 * The test checks Statistics' mean, means without the largest values, standard deviation,
 * element-wise difference, percentage and trimmed data sets against worked numbers. It also checks
 * read_data_file on a file with one number per line and what TryStat.main and Statistics.main
 * print. Finally it checks that CodetoText.main splits a binary file of named segments into one
 * text file per segment.
 */
package universal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class StatisticsTest {

    /**
     * The values of LIST sum to 267; its largest are 100, 24, 22, 20 and 19, and its smallest are
     * 1, 10, 12, 13 and 14.
     */
    static final long[] LIST = {24, 14, 10, 100, 12, 15, 19, 22, 13, 1, 17, 20};

    /**
     * System.out is swapped for a buffer and put back in finally, so a throwing main cannot leave
     * output redirected.
     */
    private static String output(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void meansAndStandardDeviation() {
        // 16+5+12+11+9+8+17+6+2 = 86 over 9 values.
        assertEquals(86f / 9, Statistics.mean(new long[] {16, 5, 12, 11, 9, 8, 17, 6, 2}), 1e-6);
        // Both 3s are dropped as the largest, leaving (1+2)/2 = 1.5. For LIST, dropping 100 and 24
        // leaves 143 over 10 values, which is 14.3.
        assertEquals(1.5f, Statistics.mean_without_largest(new long[] {1, 3, 3, 2}, 1), 0f);
        assertEquals(14.3f, Statistics.mean_without_largest(LIST, 2), 1e-5);
        // The squared deviations from 3 are 4+1+0+1+4 = 10, and 10/4 = 2.5, so the divisor is n-1.
        // Values with no spread answer -1.0.
        assertEquals(Math.sqrt(2.5), Statistics.st_dev(new long[] {1, 2, 3, 4, 5}, 3f), 1e-9);
        assertEquals(-1.0, Statistics.st_dev(new long[] {5, 5, 5}, 5f), 0);
        // diff subtracts element by element: 5-2=3 and 7-11=-4. proc gives 5 as a percentage of
        // 20.
        assertArrayEquals(new long[] {3, -4}, Statistics.diff(new long[] {5, 7}, new long[] {2, 11}));
        assertEquals(25.0, Statistics.proc(5, 20), 0);
    }

    @Test
    public void dataSetsWithoutLargestAndSmallest() {
        // The remaining values keep their original order. Without the five largest, 24, 100, 19,
        // 22 and 20 go; without the five smallest, 14, 10, 12, 13 and 1 go.
        assertArrayEquals(new long[] {14, 10, 12, 15, 13, 1, 17}, Statistics.data_set_without_largest(LIST, 5));
        assertArrayEquals(new long[] {24, 100, 15, 19, 22, 17, 20}, Statistics.data_set_without_smallest(LIST, 5));
        // Dropping the two largest removes 4 and both 3s, so values tied with a dropped value go
        // too.
        assertArrayEquals(new long[] {1, 2}, Statistics.data_set_without_largest(new long[] {3, 1, 3, 2, 4}, 2));
    }

    @Test
    public void readDataFile() throws Exception {
        // Negative lines parse, while one line that is not a number makes the whole result null.
        Files.writeString(new File("data.txt").toPath(), "3\n-4\n");
        assertArrayEquals(new long[] {3, -4}, Statistics.read_data_file("data.txt"));
        Files.writeString(new File("data.txt").toPath(), "3\nx\n");
        assertNull(Statistics.read_data_file("data.txt"));
    }

    @Test
    public void mainsPrintTheirWorkedExamples() {
        String nl = System.lineSeparator();
        assertEquals("9.555555" + nl + "4.977728174356031" + nl, output(() -> TryStat.main(new String[0])));
        String printed = output(() -> Statistics.main(new String[0]));
        // Only the output from the first "14" onward is compared. It is LIST without its five
        // largest, a row of asterisks, and LIST without its five smallest, one value per line.
        assertEquals(String.join(nl, "14", "10", "12", "15", "13", "1", "17", "*************", "24", "100", "15", "19",
                "22", "17", "20", ""), printed.substring(printed.indexOf("14")));
    }

    @Test
    public void codeToTextWritesEachSegmentToItsOwnFile() throws Exception {
        // The input lives in a temporary directory, but the output files land in user.dir and are
        // found by the prefixes 0_lat and 0_up.
        File dir = Files.createTempDirectory(new File(".").toPath(), "segments").toFile();
        File data = new File(dir, "segments.bin");
        // Each segment is a name line, an int count and that many longs.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(data))) {
            out.writeBytes("lat\n");
            out.writeInt(2);
            out.writeLong(5);
            out.writeLong(-7);
            out.writeBytes("up\n");
            out.writeInt(1);
            out.writeLong(9);
        }
        String cwd = System.getProperty("user.dir");
        CodetoText.main(new String[] {data.getPath()});
        File[] lat = new File(cwd).listFiles((d, name) -> name.startsWith("0_lat"));
        File[] up = new File(cwd).listFiles((d, name) -> name.startsWith("0_up"));
        assertEquals("5\n-7\n", Files.readString(lat[0].toPath()));
        assertEquals("9\n", Files.readString(up[0].toPath()));
        // The outputs are removed because they sit in the working directory, not in the temporary
        // one.
        lat[0].delete();
        up[0].delete();
    }
}
