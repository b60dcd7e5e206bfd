/*
 * Preferences panel whose build override delegates to SerialCategory.build with the given name;
 * the constructor only forwards the category name.
 */
package pro.alvetro.directout.settings.serial;

import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class SerialPreferencesCategoryPanel extends PreferencesCategoryPanel {
    public SerialPreferencesCategoryPanel(String categoryName) {
        super(categoryName);
    }

    @Override
    protected Category build(String name){
        return SerialCategory.build(name);
    }

}
