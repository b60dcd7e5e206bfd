/*
 * Shared preferred width for the sample-rate and word clock rate buttons.
 */
package pro.alvetro.directout.gui.prodigy.clock;

public class SyncTabUtils {
    public static final Double WIDTH_CONTROLS = 112.5;
}
