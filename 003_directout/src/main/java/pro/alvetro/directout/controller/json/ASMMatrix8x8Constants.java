/*
 * Holds counts and JSON keys for the 8x8 mixers; it does not extend ASMMatrixConstants.
 */
package pro.alvetro.directout.controller.json;

public class ASMMatrix8x8Constants {

    public static final int NUM_MIXER = 32;
    public static final int NUM_MIXER_SOURCES = 8;
    public static final int NUM_MIXER_DESTINATIONS = 8;

    public static final String BUSSING_MODE = "bussing";
    public static final String MIXER_MODE = "mode";
    /**
     * Has the same value "label" as ASMMatrixConstants.LABEL, but it is a separate constant.
     */
    public static final String LABEL = "label";

}
