/*
 * Preferences panel for the Smart Platforms category; build hands the panel name to
 * SmartPlatformsSettingsCategory.build as the category name.
 */
package pro.alvetro.directout.settings.smartplatforms;

import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class SmartPlatformsPreferencesCategoryPanel extends PreferencesCategoryPanel {

    public SmartPlatformsPreferencesCategoryPanel(String name) {
        super(name);
    }

    @Override
    protected Category build(String name) {
        return SmartPlatformsSettingsCategory.build(name);
    }

}
