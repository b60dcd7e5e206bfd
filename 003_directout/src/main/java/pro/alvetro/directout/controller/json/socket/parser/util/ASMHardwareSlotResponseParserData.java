/*
 * String constants naming hardware slot payload keys: channels, src, aes_out_dark, analog_gain,
 * p48 and pad.
 */
package pro.alvetro.directout.controller.json.socket.parser.util;

public class ASMHardwareSlotResponseParserData {
    public static final String CHANNELS = "channels";
    public static final String SRC = "src";
    public static final String AES_OUT_DARK = "aes_out_dark";
    public static final String ANALOG_GAIN = "analog_gain";
    public static final String P_48 = "p48";
    public static final String PAD = "pad";
}
