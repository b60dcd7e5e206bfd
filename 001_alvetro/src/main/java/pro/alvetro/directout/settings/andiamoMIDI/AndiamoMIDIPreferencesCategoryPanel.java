/*
 * Plugs the Andiamo MIDI settings into the shared preferences panel type by sending the panel's
 * build hook, with its name, to AndiamoMIDICategory.build.
 */
package pro.alvetro.directout.settings.andiamoMIDI;

import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class AndiamoMIDIPreferencesCategoryPanel extends PreferencesCategoryPanel {

    public AndiamoMIDIPreferencesCategoryPanel(final String name) {
        super(name);
    }

    @Override
    protected Category build(final String name) {
        return AndiamoMIDICategory.build(name);
    }
}
