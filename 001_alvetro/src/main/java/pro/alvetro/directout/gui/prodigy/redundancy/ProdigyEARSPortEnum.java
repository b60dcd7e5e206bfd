package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.HashMap;

/**
 * Codes 0 to 5 double as EARS block indices and as values of the earsPort properties.
 */
public enum ProdigyEARSPortEnum {

    MADI_1(0, "MADI 1", "MADI 1"),
    MADI_2(1, "MADI 2", "MADI 2"),
    NET_1_A(2, "NET 1 A", "NET 1 1st Half"),
    NET_1_B(3, "NET 1 B", "NET 1 2nd Half"),
    NET_2_A(4, "NET 2 A", "NET 2 1st Half"),
    NET_2_B(5, "NET 2 B", "NET 2 2nd Half");

    private final int code;
    private final String description1;
    private final String description2;

    private static final HashMap<Integer, ProdigyEARSPortEnum> codes;

    ProdigyEARSPortEnum(int code, String description1, String description2) {
        this.code = code;
        this.description1 = description1;
        this.description2 = description2;
    }

    static {
        // Reverse lookup from code to constant, built once when the class loads.
        codes = new HashMap<>();
        for (ProdigyEARSPortEnum e : ProdigyEARSPortEnum.values()) {
            codes.put(e.getCode(), e);
        }
    }

    /**
     * Returns null for a code with no constant, such as 6 or -1.
     */
    public static ProdigyEARSPortEnum getFromCode(int code) {
        return codes.get(code);
    }

    public int getCode() {
        return code;
    }

    /**
     * NET 1 and NET 2 have two ports, each one is addressed with a
     * different description.
     *
     * @param code the selected port code
     * @return the second description if the code is this port's own code, otherwise the first
     */
    public String getDescription(int code) {
        if (code == this.code) {
            return description2;
        }
        return description1;
    }

    public String getDescription1() {
        return description1;
    }
}
