/*
 * Holds the header texts that open each section of the label CSV. The writer emits them, while the
 * reader only checks that a header line is present, never its text.
 */
package pro.alvetro.directout.device.prodigyMP.label;

public class ProdigyMPCsvLabelConstants {

    public static String FLEX_CHANNELS = "FLEX CHANNEL";
    public static String SOURCES = "SOURCES";
    public static String MASTERS = "MASTERS";
    public static String MATMIX_16x4 = "MATMIX 16x4";
    public static String MATMIX_8x8 = "MATMIX 8x8";
    public static String SUMMING_BUSSES ="SUMMING BUSSES";
    public static String INPUT_MANAGERS = "INPUT MANAGERS";
    public static String INSERTS = "INSERTS";
    public static String GROUPS = "GROUPS";
}
