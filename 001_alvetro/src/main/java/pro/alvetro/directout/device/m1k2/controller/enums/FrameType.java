/*
 * Maps the frame types 48k and 96k to their codes 48 and 96 and back. SetPortFrame compares its
 * value with 96, the _96K code, to choose the flag it sends.
 */
package pro.alvetro.directout.device.m1k2.controller.enums;

import java.util.HashMap;

public enum FrameType {
    _48K(48, "48k"),
    _96K(96, "96k");

    private final int code;
    private final String description;
    private final static HashMap<Integer, FrameType> lookUp = new HashMap<Integer, FrameType>();

    private FrameType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Integer getCode() {
        return code;
    }

    public String getDescription() { return description; }

    static {
        for (FrameType cc : FrameType.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    /**
     * Any code other than 48 or 96 gives null.
     */
    public static FrameType getFromCode(int code) {
        return lookUp.get(code);
    }
}
