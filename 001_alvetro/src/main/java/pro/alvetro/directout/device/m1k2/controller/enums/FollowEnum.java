package pro.alvetro.directout.device.m1k2.controller.enums;

import java.util.HashMap;

/**
 * Lists what a setting can follow, with codes and display texts, and looks them up by code. Codes
 * are not in declaration order: DONT_FOLLOW is -1, the MADI ports are 0–15 as in ClockSource, WCK
 * is 16 and MASTER is 17.
 */
public enum FollowEnum {
    DONT_FOLLOW(-1, "Don't follow"),
    MASTER(17, "Master"),
    PORT1(0, "MADI Port1"),
    PORT2(1, "MADI Port2"),
    PORT3(2, "MADI Port3"),
    PORT4(3, "MADI Port4"),
    PORT5(4, "MADI Port5"),
    PORT6(5, "MADI Port6"),
    PORT7(6, "MADI Port7"),
    PORT8(7, "MADI Port8"),
    PORT9(8, "MADI Port9"),
    PORT10(9, "MADI Port10"),
    PORT11(10, "MADI Port11"),
    PORT12(11, "MADI Port12"),
    PORT13(12, "MADI Port13"),
    PORT14(13, "MADI Port14"),
    PORT15(14, "MADI Port15"),
    PORT16(15, "MADI Port16"),
    WCK(16, "WCK");

    private final int code;
    private final String description;
    private final static HashMap<Integer, FollowEnum> lookUp = new HashMap<Integer, FollowEnum>();

    private FollowEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Integer getCode() {
        return code;
    }

    public String getDescription() { return description; }

    static {
        // Every code is distinct, so the map keeps all 19 entries. getFromCode(17) gives MASTER,
        // and any code outside -1 to 17 gives null.
        for (FollowEnum cc : FollowEnum.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    public static FollowEnum getFromCode(int code) {
        return lookUp.get(code);
    }

}
