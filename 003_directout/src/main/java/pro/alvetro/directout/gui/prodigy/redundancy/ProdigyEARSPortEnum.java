/*
 * Lists the ports an EARS block can use, each with a numeric code and two labels, and maps device
 * codes back to constants through a table that is filled once when the enum loads.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.HashMap;
import java.util.Objects;

public enum ProdigyEARSPortEnum {
    MADI_1(0, "MADI 1", "MADI 1"),
    MADI_2(1, "MADI 2", "MADI 2"),
    NET_1_A(2, "NET 1 A", "NET 1 1st Half"),
    NET_1_B(3, "NET 1 B", "NET 1 2nd Half"),
    NET_2_A(4, "NET 2 A", "NET 2 1st Half"),
    NET_2_B(5, "NET 2 B", "NET 2 2nd Half");

    private static final HashMap<Integer, ProdigyEARSPortEnum> codes = new HashMap<>();

    static {
        for (ProdigyEARSPortEnum e : values()) {
            codes.put(e.getCode(), e);
        }
    }

    private final int code;
    private final String description1;
    private final String description2;

    ProdigyEARSPortEnum(int code, String description1, String description2) {
        this.code = code;
        this.description1 = description1;
        this.description2 = description2;
    }

    /**
     * Returns null for a code outside 0 to 5.
     */
    public static ProdigyEARSPortEnum getFromCode(int code) {
        return codes.get(code);
    }

    public int getCode() {
        return code;
    }

    /**
     * Gives the longer label only when the given code is the port's own, so for NET_1_A a code of
     * 2 yields "NET 1 1st Half" and a code of 3 yields "NET 1 A".
     */
    public String getDescription(int code) {
        if (code == this.code) return description2;
        return description1;
    }

    public String getDescription1() {
        return description1;
    }

    public boolean isMadi() {
        return Objects.equals(this, MADI_1) || Objects.equals(this, MADI_2);
    }
}
