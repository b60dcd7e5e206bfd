/*
 * Extends the shared matrix keys with the sizes and JSON keys used by the 64x64 matrix.
 */
package pro.alvetro.directout.controller.json;

public class ASMMatrix64x64Constants extends ASMMatrixConstants {

    public static final int NUM_MATRICES_BUS = 64;
    /**
     * 32 stereo configurations, half the bus and source count of 64.
     */
    public static final int NUM_MATRICES_STEREO_CONFIGS = 32;
    public static final int NUM_MATRICES_SOURCES = 64;

    public static final String VAL_TC_MATRIX_STEREO_CONFIG = "matrix_stereo_config";
    public static final String VAL_TC_MATRIX_BUS = "matrix_bus";

    public static final String VAL_TP_ASSIGNED = "assigned";

    public static final String PROP_MATRIX64_PHASE = "matrix64Phase";
    public static final String ENABLE = "enable";
    public static final String STEREO = "stereo";
}
