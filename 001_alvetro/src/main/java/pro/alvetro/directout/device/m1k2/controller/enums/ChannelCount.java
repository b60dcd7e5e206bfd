/*
 * Maps the channel-count codes 56, 57 and 64 to constants and back.
 */
package pro.alvetro.directout.device.m1k2.controller.enums;

import java.util.HashMap;

public enum ChannelCount {
    CC_56(56),
    CC_57(57),
    CC_64(64);

    private final int code;
    private final static HashMap<Integer, ChannelCount> lookUp = new HashMap<Integer, ChannelCount>();

    private ChannelCount(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    static {
        for (ChannelCount cc : ChannelCount.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    /**
     * Reads the map filled once in the static block, so any other code, such as 60, gives null.
     */
    public static ChannelCount getFromCode(int code) {
        return lookUp.get(code);
    }

}
