/*
 * Plugs the ExBox SG MIDI settings into the shared preferences panel type by sending the panel's
 * build hook, with its name, to ExBoxSGMIDICategory.build.
 */
package pro.alvetro.directout.settings.exboxSGMIDI;

import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class ExBoxSGMIDIPreferencesCategoryPanel extends PreferencesCategoryPanel {

    public ExBoxSGMIDIPreferencesCategoryPanel(final String name) {
        super(name);
    }

    @Override
    protected Category build(final String name) {
        return ExBoxSGMIDICategory.build(name);
    }
}
