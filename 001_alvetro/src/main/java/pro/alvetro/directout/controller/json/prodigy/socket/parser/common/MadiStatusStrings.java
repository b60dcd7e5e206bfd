/*
 * String keys for status fields, each constant holding its own lowercase snake_case key; the class
 * has no state or behaviour.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.common;

public class MadiStatusStrings {

    public static final String BIT_TRANSPARENT = "bit_transparent";
    public static final String CH_MODE = "ch_mode";

    public static final String FRAME_96K = "frame_96k";

    // SRC status
    public static final String SRC_IN = "src_in";
    public static final String SRC_OUT = "src_out";
    public static final String SRC_FS = "src_fs";
    public static final String AUTO_SRC = "auto_src";
    public static final String SRC_BYPASS = "src_bypass";

    /**
     * These two keys sit outside the SRC group above.
     */
    public static final String LEGACY = "legacy";
    public static final String OUT_DARK = "out_dark";
}
