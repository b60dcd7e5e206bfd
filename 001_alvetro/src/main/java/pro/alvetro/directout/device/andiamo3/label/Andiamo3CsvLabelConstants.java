/*
 * Holds the heading line that opens the summing-bus section of label CSV files.
 */
package pro.alvetro.directout.device.andiamo3.label;

public class Andiamo3CsvLabelConstants {

    public static String SUMMING_BUSSES = "SUMMING BUSSES";
}
