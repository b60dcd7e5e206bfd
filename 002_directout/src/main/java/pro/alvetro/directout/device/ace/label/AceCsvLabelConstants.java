/*
 * Groups eight upper-case text values as static String fields, so that code working with ACE CSV
 * labels can refer to each one by name.
 */
package pro.alvetro.directout.device.ace.label;

public class AceCsvLabelConstants {
	public static String FLEX_CHANNELS = "FLEX CHANNEL";
	public static String SOURCES = "SOURCES";
	public static String MASTERS = "MASTERS";
	public static String MATMIX_64x64 = "MATMIX 64x64";
	public static String SUMMING_BUSSES = "SUMMING BUSSES";
	public static String INPUT_MANAGERS = "INPUT MANAGERS";
	public static String INSERTS = "INSERTS";
	public static String GROUPS = "GROUPS";
}
