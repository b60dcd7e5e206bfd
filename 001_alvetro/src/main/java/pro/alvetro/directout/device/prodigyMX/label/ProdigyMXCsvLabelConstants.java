/*
 * Holds the section header texts that the Prodigy MX label CSV writer emits; the reader consumes
 * those header lines without comparing their text.
 */
package pro.alvetro.directout.device.prodigyMX.label;

public class ProdigyMXCsvLabelConstants {
    public static String FLEX_CHANNELS = "FLEX CHANNEL";
    public static String SOURCES = "SOURCES";
    public static String MASTERS = "MASTERS";
    public static String MATMIX_64x64 = "MATMIX 64x64";
    public static String SUMMING_BUSSES = "SUMMING BUSSES";
    public static String INPUT_MANAGERS = "INPUT MANAGERS";
    public static String INSERTS="INSERTS";
    public static String GROUPS="GROUPS";
}
