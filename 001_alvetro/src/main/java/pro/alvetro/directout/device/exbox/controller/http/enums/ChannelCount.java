/*
 * Pairs each channel-count option with a selection code, the channel count itself and a display
 * label. The constants are indexed both by code and by label, in two tables filled in one pass
 * when the enum loads.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum ChannelCount {
    CH_64(0, 64, "64ch"),
    CH_57(1, 57, "57ch"),
    CH_56(2, 56,"56ch");

    /**
     * The code is a selection index, not the count: code 1 is CH_57, whose count is 57.
     */
    private final int code;
    private final int count;
    private final String description;
    private static final HashMap<Integer, ChannelCount> lookUp = new HashMap<Integer, ChannelCount>();
    private static final HashMap<String, ChannelCount> descUp = new HashMap<String, ChannelCount>();

    static {
        for (ChannelCount cc : ChannelCount.values()) {
            lookUp.put(cc.getCode(), cc);
            descUp.put(cc.getDescription(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    ChannelCount(int code, int count, String description) {
        this.code = code;
        this.count = count;
        this.description = description;
    }

    public Integer getCode() {
        return this.code;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public static ChannelCount getFromCode(int code) {
        return lookUp.get(code);
    }

    /**
     * The match is exact and case-sensitive: "56ch" gives CH_56, while "56" or "56CH" gives null.
     */
    public static ChannelCount getFromDescription(String description) {
        return descUp.get(description);
    }
}
