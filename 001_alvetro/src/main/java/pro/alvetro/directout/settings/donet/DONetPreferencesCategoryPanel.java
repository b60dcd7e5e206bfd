/*
 * Plugs the DONet network settings into the shared preferences panel type by sending the panel's
 * build hook, with its name, to DONetCategory.build.
 */
package pro.alvetro.directout.settings.donet;

import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class DONetPreferencesCategoryPanel extends PreferencesCategoryPanel {

    public DONetPreferencesCategoryPanel(final String name) {
        super(name);
    }

    @Override
    protected Category build(final String name) {
        return DONetCategory.build(name);
    }
}
