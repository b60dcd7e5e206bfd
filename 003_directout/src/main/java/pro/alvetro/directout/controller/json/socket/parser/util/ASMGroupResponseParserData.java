/*
 * String constants naming setting groups: channel, output and DSP assignment, delay and its
 * assignment, EQ FIR and its assignment, and fading coefficient.
 */
package pro.alvetro.directout.controller.json.socket.parser.util;

public class ASMGroupResponseParserData {
    public static final String GROUP_CHANNEL = "channel";
    public static final String GROUP_OUTPUT_ASSIGNMENT = "output_assignment";
    public static final String GROUP_DSP_ASSIGNMENT = "dsp_assignment";
    public static final String GROUP_DELAY = "delay";
    public static final String GROUP_DELAY_ASSIGNMENT = "delay_assignment";
    public static final String GROUP_EQ_FIR = "eq_fir";
    public static final String GROUP_EQ_FIR_ASSIGNMENT = "eq_fir_assignment";
    public static final String GROUP_FADING_COEFFICIENT = "fading_coefficient";
}
