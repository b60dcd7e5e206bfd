/*
 * Names the send-back types; each description is the key under which SendBackManagersRepo
 * registers that type's manager.
 */
package pro.alvetro.components.trigger.core.sendback;

public enum SendBackType {
    OSC("OSC"),
    MIDI("Midi");

    private final String description;

    SendBackType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
