/*
 * Maps a raw integer code to a channel-count entry with display text such as "64Ch". Unknown codes
 * give NONE.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.enums;

public enum MADIInChannelCountEnum {
    CHANNEL_COUNT_56("56Ch"),
    CHANNEL_COUNT_64("64Ch"),
    NONE("-");

    private final String description;

    MADIInChannelCountEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * get(0) gives CHANNEL_COUNT_56 and get(1) gives CHANNEL_COUNT_64. Any other value, such as 2,
     * gives NONE, shown as "-".
     */
    public static MADIInChannelCountEnum get(int val) {
        switch (val) {
            case 0: return CHANNEL_COUNT_56;
            case 1: return CHANNEL_COUNT_64;
            default: return NONE;
        }
    }
}
