/*
 * Pairs the two frame types with codes 0 and 1 and the labels "48k" and "96k", and indexes them by
 * code in a table built once when the enum loads.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum FrameType {
    K_48(0, "48k"),
    K_96(1, "96k");

    private final int code;
    private final String description;
    private static final HashMap<Integer, FrameType> lookUp = new HashMap<Integer, FrameType>();

    static {
        for (FrameType cc : FrameType.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    FrameType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Integer getCode() {
        return this.code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * getFromCode(1) gives K_96, and any code other than 0 and 1 gives null.
     */
    public static FrameType getFromCode(int code) {
        return lookUp.get(code);
    }
}
