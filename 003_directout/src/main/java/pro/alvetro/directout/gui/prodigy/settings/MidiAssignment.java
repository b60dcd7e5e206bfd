package pro.alvetro.directout.gui.prodigy.settings;

/**
 * Pro Tools MIDI channel assignment: LOWER is the device's "midiPtOffset" false, UPPER true.
 */
public enum MidiAssignment {

    LOWER("Lower"),
    UPPER("Upper");

    private final String description;

    MidiAssignment(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
