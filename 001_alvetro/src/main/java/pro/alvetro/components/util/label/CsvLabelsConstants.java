/*
 * Holds the section header lines that the label CSV writer emits.
 */
package pro.alvetro.components.util.label;

public class CsvLabelsConstants
{
    public static String INPUT = "INPUT";
    public static String OUTPUT = "OUTPUT";
}
