/*
 * Enumerates the mute groups, each with a numeric code, a payload used for MP and MC device types,
 * a separate payload for MX, and a display label. A static map built when the class loads lets
 * fromCode turn a code back into its constant, and returns null for any code outside 0 to 9.
 * getPayload picks the payload by device type, parsing a type string first when given one.
 * isHWGroup is true only for the MADI and Net groups, so it excludes ALL_SLOTS and ALL_DSP.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.settings;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.gui.prodigy.ProdigyType;

public enum MuteGroup {

    MADI1(0, 0, 6, "Madi 1"),
    MADI2(1, 1, 7, "Madi 2"),
    NET1(2, 2, 0, "Net 1"),
    NET2(3, 3, 1, "Net 2"),
    /**
     * Integer.MIN_VALUE, the value of INVALID, marks a group with no payload for a type: ALL_SLOTS
     * has none for MX, and NET3 to NET6 have none for MP or MC.
     */
    ALL_SLOTS(4, 4, Integer.MIN_VALUE, "Slots"),
    /**
     * ALL_DSP reuses payload 0 for both type families, the same value as MADI1 for MP/MC and NET1
     * for MX.
     */
    ALL_DSP(5, 0, 0, "DSP"),
    NET3(6, Integer.MIN_VALUE, 2, "Net 3"),
    NET4(7, Integer.MIN_VALUE, 3, "Net 4"),
    NET5(8, Integer.MIN_VALUE, 4, "Net 5"),
    NET6(9, Integer.MIN_VALUE, 5, "Net 6");

    private final int code;
    private final int payload;
    private final int payloadMX;
    private final String description;
    public static final int INVALID = Integer.MIN_VALUE;

    MuteGroup(int code, int payload, int payloadMX, String description) {
        this.code = code;
        this.payload = payload;
        this.payloadMX = payloadMX;
        this.description = description;
    }

    private static final Map<Integer, MuteGroup> codes = new HashMap<>();


    static {
        for (MuteGroup value : values())
            codes.put(value.getCode(), value);
    }

    public int getCode() {
        return code;
    }

    public int getPayload(String type) {
        ProdigyType from = ProdigyType.from(type);

        return getPayload(from);
    }
    public int getPayload(ProdigyType type) {
        switch (type) {
            case MP:
            case MC:
                return payload;
            case MX:
                return payloadMX;
            default:
                // Any type other than MP, MC or MX ends here with an error instead of returning a
                // payload.
                throw new IncompatibleClassChangeError();
        }
    }

    public String getDescription() {
        return description;
    }

    public static MuteGroup fromCode(int code) {
        return codes.get(code);
    }

    public boolean isHWGroup() {
        return Objects.equals(this, MADI1) || Objects.equals(this, MADI2) ||
                Objects.equals(this, NET1) || Objects.equals(this, NET2) ||
                Objects.equals(this, NET3) || Objects.equals(this, NET4) ||
                Objects.equals(this, NET5) || Objects.equals(this, NET6);
    }
}
