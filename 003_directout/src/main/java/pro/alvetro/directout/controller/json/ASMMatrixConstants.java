/*
 * String constants used as keys and values in matrix JSON messages. ASMMatrix64x64Constants
 * inherits them by extending this class.
 */
package pro.alvetro.directout.controller.json;

public class ASMMatrixConstants {

    public static final String VAL_TC_MATRIX = "matrix";
    public static final String VAL_TC_MATRIX_SOURCE = "matrix_source";
    public static final String VAL_TC_MATRIX_SHARED_VALUES = "matrix_shared_values";
    public static final String VAL_TC_MATRIX_MASTER = "matrix_master";
    public static final String VAL_TC_MATRIX_MASTER_PLUGIN = "matrix_master_plugin";

    public static final String VAL_TP_PAN_LAW = "panLaw";
    public static final String VAL_TP_MIXER_MODE = "mixerMode";
    /**
     * Same text as ASMMatrix64x64Constants.STEREO, so both keys compare equal.
     */
    public static final String VAL_TP_MIXER_STEREO = "stereo";

    /**
     * Differs in spelling from VAL_TP_PAN_LAW ("panLaw"), so the two are not interchangeable.
     */
    public static final String PAN_LAW = "pan_law";

    public static final String SOURCE_ROUTING = "source_routing";

    public static final String SOURCE_LABEL = "source_label";
    public static final String PARAM= "param";
    public static final String MUTE= "mute";
    public static final String MASTER= "master";
    public static final String POLARITY= "polarity";
    public static final String GAIN= "gain";
    public static final String LABEL= "label";
    public static final String METER= "meter";
    public static final String PLUGINS= "plugins";

}
