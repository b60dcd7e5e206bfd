/*
 * Two-valued idle-mode choice mapped from a raw integer code, with display text.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.enums;

public enum IdleModeEnum {
    SET_VOLUME("Set Volume"),
    SET_CHANNEL("Set Channel");

    private final String description;

    IdleModeEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 0 gives SET_VOLUME and 1 gives SET_CHANNEL. Any other code returns null rather than a
     * default constant.
     */
    public static IdleModeEnum get(int val) {
        switch(val) {
            case 0: return SET_VOLUME;
            case 1: return SET_CHANNEL;
            default: return null;
        }
    }
}
