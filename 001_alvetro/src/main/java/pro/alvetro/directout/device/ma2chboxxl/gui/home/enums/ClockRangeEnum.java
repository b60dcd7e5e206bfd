/*
 * Maps a raw integer code to a clock range whose description is its display text, for example
 * "2FS".
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.enums;

public enum ClockRangeEnum {
    CLOCK_RANGE_1FS("1FS"),
    CLOCK_RANGE_2FS("2FS"),
    CLOCK_RANGE_4FS("4FS"),
    NONE("-");

    private final String description;

    ClockRangeEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Codes 0 to 2 follow declaration order, so get(1) gives CLOCK_RANGE_2FS. Every other value,
     * negatives included, gives NONE, shown as "-".
     */
    public static ClockRangeEnum get(int val) {
        switch(val) {
            case 0: return CLOCK_RANGE_1FS;
            case 1: return CLOCK_RANGE_2FS;
            case 2: return CLOCK_RANGE_4FS;
            default: return NONE;
        }
    }
}
