/*
 * Preferences panel whose build override delegates to ProdigyMIDICategory.build with the given
 * name, while the constructor only forwards the category name to the base panel.
 */
package pro.alvetro.directout.settings.prodigyMIDI;

import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class ProdigyMIDIPreferencesCategoryPanel extends PreferencesCategoryPanel {

    public ProdigyMIDIPreferencesCategoryPanel(String categoryName) {
        super(categoryName);
    }

    @Override
    protected Category build(String name){
        return ProdigyMIDICategory.build(name);
    }

}
