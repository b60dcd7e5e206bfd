/*
 * Holds named single-byte codes used by the serial controller. The values fall in two runs, 0x00
 * to 0x0D and 0x10 to 0x1C. No constant is defined for 0x0E, 0x0F or 0x1A, so a new constant
 * placed there would not clash with an existing code.
 */
package pro.alvetro.directout.device.exbox.controller.serial;

public class ExBoxSGBytes {
    /**
     * Every value is at most 0x1C, so the (byte) casts change no value and never wrap into
     * negative numbers.
     */
    public static final byte NN_SYNC_SETTINGS               = (byte)0x00;
    public static final byte NN_SFP_SETTING                 = (byte)0x01;
    public static final byte NN_BNC_SETTING                 = (byte)0x02;
    public static final byte NN_SC_SETTING                  = (byte)0x03;
    public static final byte NN_SFP_ROUTING_SETTINGS        = (byte)0x04;
    public static final byte NN_BNC_ROUTING_SETTINGS        = (byte)0x05;
    public static final byte NN_SC_ROUTING_SETTINGS         = (byte)0x06;
    public static final byte NN_SG_LOWER_ROUTING_SETTINGS   = (byte)0x07;
    public static final byte NN_SG_UPPER_ROUTING_SETTINGS   = (byte)0x08;
    public static final byte NN_SFP_EARS_MODE               = (byte)0x09;
    public static final byte NN_BNC_EARS_MODE               = (byte)0x0A;
    public static final byte NN_SC_EARS_MODE                = (byte)0x0B;
    public static final byte NN_SG_LOWER_EARS_MODE          = (byte)0x0C;
    public static final byte NN_SG_UPPER_EARS_MODE          = (byte)0x0D;
    /**
     * From here the constants start a second run at 0x10, separate from the 0x00 to 0x0D run
     * above; no two constants share a value.
     */
    public static final byte NN_CLOCK_RANGE_STATUS          = (byte)0x10;
    public static final byte NN_SFP_STATUS                  = (byte)0x11;
    public static final byte NN_BNC_STATUS                  = (byte)0x12;
    public static final byte NN_SC_STATUS                   = (byte)0x13;
    public static final byte NN_SG_STATUS                   = (byte)0x14;
    public static final byte NN_BLDS_STATUS                 = (byte)0x15;
    public static final byte NN_AP_STATUS                   = (byte)0x16;
    public static final byte NN_EARS_STATUS                 = (byte)0x17;
    public static final byte NN_DEV_INFO                    = (byte)0x18;
    public static final byte NN_MODEL_CODE                  = (byte)0x19;
    public static final byte NN_FW_REV_UPPER                = (byte)0x1B;
    public static final byte NN_FW_REV_LOWER                = (byte)0x1C;
}
