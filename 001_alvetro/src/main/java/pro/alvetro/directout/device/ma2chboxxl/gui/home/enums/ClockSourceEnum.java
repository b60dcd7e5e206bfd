/*
 * Maps a raw integer code to a clock source whose description is its short display label, for
 * example "SFP".
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.enums;

public enum ClockSourceEnum {
    CLOCK_SOURCE_SC("SC"),
    CLOCK_SOURCE_BNC("BNC"),
    CLOCK_SOURCE_SFP("SFP"),
    CLOCK_SOURCE_AES("AES"),
    NONE("-");

    private final String description;

    ClockSourceEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Codes 0 to 3 follow declaration order, so get(3) gives CLOCK_SOURCE_AES. Every other value,
     * including 4 or a negative, gives NONE, described as "-".
     */
    public static ClockSourceEnum get(int val) {
        switch(val) {
            case 0: return CLOCK_SOURCE_SC;
            case 1: return CLOCK_SOURCE_BNC;
            case 2: return CLOCK_SOURCE_SFP;
            case 3: return CLOCK_SOURCE_AES;
            default: return NONE;
        }
    }
}
