/*
 * Registers, as a pf4j extension, a SystemSettings entry named "User Settings" whose buildCategory
 * returns a new UserOptionsPreferencesCategoryPanel carrying that name.
 */
package pro.alvetro.components.presentation.settings.options;

import org.pf4j.Extension;

import pro.alvetro.components.presentation.settings.options.util.SystemSettings;

@Extension
public class UserOptionSettings implements SystemSettings {
    public static final String USER_SETTINGS_NAME = "User Settings";

    public String getPanelName() {
        return USER_SETTINGS_NAME;
    }

    @Override
    public Object buildCategory() {
        return new UserOptionsPreferencesCategoryPanel(getPanelName());
    }
}
