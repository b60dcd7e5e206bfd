/*
 * A settings panel for ProSight3 that produces its category by passing the given name to the
 * ProSight3 category builder.
 */
package pro.alvetro.solotech.settings;

import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class Prosight3PreferencesCategoryPanel extends PreferencesCategoryPanel {

    public Prosight3PreferencesCategoryPanel(String panelName) {
        super(panelName);
    }

    @Override
    protected Category build(String name) {
        return Prosight3Category.build(name);
    }

}
