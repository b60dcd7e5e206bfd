/*
 * Plugs the MADI bridge MIDI settings into the shared preferences panel type by sending the
 * panel's build hook, with its name, to MadiBridgeMIDICategory.build.
 */
package pro.alvetro.directout.settings.madiBridgeMIDI;

import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class MadiBridgeMIDIPreferencesCategoryPanel extends PreferencesCategoryPanel {

    public MadiBridgeMIDIPreferencesCategoryPanel(final String name) {
        super(name);
    }

    @Override
    protected Category build(final String name) {
        return MadiBridgeMIDICategory.build(name);
    }
}
