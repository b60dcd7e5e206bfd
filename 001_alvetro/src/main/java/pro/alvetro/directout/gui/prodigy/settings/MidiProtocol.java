/*
 * MIDI protocol choices, each with a numeric device code and display text; fromCode maps a stored
 * code back to its constant through a map filled once in the static block.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.HashMap;
import java.util.Map;

public enum MidiProtocol {

	DIRECT_OUT(0, "Vendor"),
	PRO_TOOLS(1, "Pro Tools"),
	AUTOMATOR(2, "Automator"),
	BRIDGE(3, "Bridge");
	
	private final int code;
	private final String description;
	private static final Map<Integer, MidiProtocol> codes = new HashMap<>();
	static {
		for (MidiProtocol value : values()) {
			codes.put(value.getCode(), value);
		}
	}
	
	private MidiProtocol(int code, String description) {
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
	 * Returns null for any code that has no constant, such as 4.
	 */
	public static MidiProtocol fromCode(int code) {
		return codes.get(code);
	}
}
