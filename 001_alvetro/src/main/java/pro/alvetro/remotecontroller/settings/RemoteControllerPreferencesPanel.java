/*
 * A preferences panel whose content is the remote controller category built under the panel's
 * name.
 */
package pro.alvetro.remotecontroller.settings;

import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class RemoteControllerPreferencesPanel extends PreferencesCategoryPanel {

    public RemoteControllerPreferencesPanel(String name) {
        super(name);
    }

    /**
     * Delegates to the static builder, which creates a new category on each call.
     */
    @Override
    protected Category build(String name) {
        return RemoteControllerCategory.build(name);
    }

}
