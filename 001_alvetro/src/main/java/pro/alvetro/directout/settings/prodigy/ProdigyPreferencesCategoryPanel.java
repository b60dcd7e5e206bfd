/*
 * Preferences panel whose build override delegates to ProdigySettingsCategory.build with the given
 * name, while the constructor only forwards the category name to the base panel.
 */
package pro.alvetro.directout.settings.prodigy;

import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class ProdigyPreferencesCategoryPanel extends PreferencesCategoryPanel {

    public ProdigyPreferencesCategoryPanel(String categoryName) {
        super(categoryName);
    }

    @Override
    protected Category build(String name){
        return ProdigySettingsCategory.build(name);
    }

}
