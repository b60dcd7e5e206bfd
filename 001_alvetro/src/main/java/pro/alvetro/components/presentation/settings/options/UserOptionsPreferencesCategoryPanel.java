/*
 * Settings panel whose content is the Category returned by UserOptionsCategory.build, and which
 * asks for a restart only when the inherited isSettingChanged reports a change under the
 * ALVETRO_MODE key.
 */
package pro.alvetro.components.presentation.settings.options;

import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.presentation.settings.PreferencesCategoryPanel;
import pro.alvetro.preferencesfx.model.Category;

public class UserOptionsPreferencesCategoryPanel extends PreferencesCategoryPanel {

	public UserOptionsPreferencesCategoryPanel(String name) {
		super(name);
	}

	@Override
	protected Category build(String name) {
		return UserOptionsCategory.build(name);
	}

	@Override
	protected boolean requiresRestart() {
		return isSettingChanged(AlvetroPreferencesValues.ALVETRO_MODE.getKey());
	}
}
