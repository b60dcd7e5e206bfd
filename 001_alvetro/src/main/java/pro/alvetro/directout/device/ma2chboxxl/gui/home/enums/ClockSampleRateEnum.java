/*
 * Maps a raw integer code to an entry whose description is a sample-rate label such as "96kHz".
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.enums;

public enum ClockSampleRateEnum {
    CLOCK_RANGE_1FS("48kHz"),
    CLOCK_RANGE_2FS("96kHz"),
    CLOCK_RANGE_4FS("192kHz"),
    NONE("-");

    private final String description;

    ClockSampleRateEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Codes 0 to 2 follow declaration order, so get(2) gives CLOCK_RANGE_4FS, described as
     * "192kHz". Any other code gives NONE, described as "-".
     */
    public static ClockSampleRateEnum get(int val) {
        switch(val) {
            case 0: return CLOCK_RANGE_1FS;
            case 1: return CLOCK_RANGE_2FS;
            case 2: return CLOCK_RANGE_4FS;
            default: return NONE;
        }
    }
}
