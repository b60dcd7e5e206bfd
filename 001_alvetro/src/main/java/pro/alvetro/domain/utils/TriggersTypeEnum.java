/*
 * Enumerates trigger types, each with a description text, and looks them up by that text through a
 * static map.
 */
package pro.alvetro.domain.utils;

import java.util.HashMap;

public enum TriggersTypeEnum {

    MIDI_TRIGGERS("MIDI");

    private final static HashMap<String, TriggersTypeEnum> codes = new HashMap<>();

    static {
        // Runs after all constants exist, so every constant is registered under its description.
        for (TriggersTypeEnum s : TriggersTypeEnum.values()) {
            codes.put(s.getDescritpion(), s);
        }
    }

    public String getDescritpion() {
        return descritpion;
    }

    private final String descritpion;

    TriggersTypeEnum(String description) {
        this.descritpion = description;
    }


    public static TriggersTypeEnum getFromDescription(String descritpion1) {

        // Returns null for unknown text; "MIDI" gives MIDI_TRIGGERS.
        return codes.get(descritpion1);

    }
}
