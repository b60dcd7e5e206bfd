/*
 * Maps the integer channel-mode code stored for a module to an enum. Only code 0, the 64-channel
 * mode, is defined, and getFromCode returns null for any other code.
 */
package pro.alvetro.directout.facade;

import java.util.HashMap;
import java.util.Map;

public enum NetbaseDuoChannelMode {
    CH_64(0)
    ;

    private final int code;

    NetbaseDuoChannelMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    private static final Map<Integer, NetbaseDuoChannelMode> codes = new HashMap<>();

    static {
        for (NetbaseDuoChannelMode value : values()) {
            codes.put(value.getCode(), value);
        }
    }

    public static NetbaseDuoChannelMode getFromCode(int code) {
        return codes.get(code);
    }
}
