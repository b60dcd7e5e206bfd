/*
 * Lists the MIDI protocols with their numeric codes and display labels, and maps a code back to
 * its constant through a static table that is filled once when the enum class initializes.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.HashMap;
import java.util.Map;

public enum MidiProtocol {
    DIRECT_OUT(0, "DirectOut"),
    PRO_TOOLS(1, "Pro Tools"),
    AUTOMATOR(2, "Automator"),
    BRIDGE(3, "Bridge");

    private final int code;
    private final String description;

    private static final Map<Integer, MidiProtocol> codes = new HashMap<>();

    MidiProtocol(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null for a code missing from the table. For example, fromCode(3) gives BRIDGE and
     * fromCode(4) gives null.
     */
    public static MidiProtocol fromCode(int code) {
        return codes.get(code);
    }

    static {
        // Runs after all constants exist. Each constant is keyed by its code, and a repeated code
        // would overwrite the earlier entry.
        for (MidiProtocol protocol: MidiProtocol.values()) {
            codes.put(protocol.getCode(), protocol);
        }
    }
}
