/*
 * Two-valued choice between ENCODER and FIXED, each with display text.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.enums;

public enum EncoderFixedEnum {
    ENCODER("Encoder"),
    FIXED("Fixed");

    private final String description;

    EncoderFixedEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * There is no fallback constant: codes other than 0 and 1 return null, so callers must check
     * before calling getDescription().
     */
    public static EncoderFixedEnum get(int val) {
        switch(val) {
            case 0: return ENCODER;
            case 1: return FIXED;
            default: return null;
        }
    }
}
