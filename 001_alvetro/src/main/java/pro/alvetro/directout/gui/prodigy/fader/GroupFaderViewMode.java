/*
 * View modes for group faders, each carrying an integer code. The static block fills the
 * code-to-mode map after all constants exist, so getFromCode returns the matching mode, or null
 * for an unknown code.
 */
package pro.alvetro.directout.gui.prodigy.fader;

import java.util.HashMap;
import java.util.Map;

public enum GroupFaderViewMode {

    CLASSIC(0),
    SOURCES(1),
    SOURCES_COMPACT(2);

    private final int code;

    private static final Map<Integer, GroupFaderViewMode> codes = new HashMap<>();

    GroupFaderViewMode(int code) {

        this.code = code;
    }

    public int getCode() {

        return code;
    }

    public static GroupFaderViewMode getFromCode(int code) {

        return codes.get(code);
    }

    static {

        for(GroupFaderViewMode value : values()) {

            codes.put(value.getCode(), value);
        }
    }
}
