/*
 * Base for one settings panel. The subclass builds its `Category` in `build`, which the
 * constructor calls before the subclass's own fields are assigned. The constructor then records
 * every setting's starting value by key, so the change checks compare current values against that
 * snapshot. `afterApply`, `afterCancel` and `requiresRestart` are hooks with no-op or false
 * defaults.
 */
package pro.alvetro.components.presentation.settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Setting;
import pro.alvetro.preferencesfx.util.PreferencesFxUtils;

public abstract class PreferencesCategoryPanel {

	private final Category category;
	private final HashMap<String, Setting> settings;
	private final HashMap<String, Object> values;

	public PreferencesCategoryPanel(String name) {
		category = build(name);

		settings = new HashMap<>();
		values = new HashMap<>();

		// Flattens the category and its subcategories so that settings at every level are
		// recorded; a repeated key overwrites the earlier entry.
		List<Setting> tmp = PreferencesFxUtils.categoriesToSettings(PreferencesFxUtils.flattenCategories(Collections.singletonList(category)));
		for (Setting setting : tmp) {
			String key = setting.getKey();
			settings.put(key, setting);
			// Settings without a value get no snapshot, and `isSettingChanged` always reports them
			// unchanged.
			if (setting.hasValue()) {
				values.put(key, setting.valueProperty().getValue());
			}
		}
	}

	protected abstract Category build(String name);

	public Category getCategory() {
		return category;
	}

	/**
	 * Returns true for a panel with no settings; one valueless setting makes it false.
	 */
	public final boolean areAllSettingsChanged() {
		for (String key : settings.keySet()) {
			if (!isSettingChanged(key)) {
				return false;
			}
		}
		return true;
	}

	public final boolean isOneSettingChanged() {
		for (String key : settings.keySet()) {
			if (isSettingChanged(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unknown keys and valueless settings count as unchanged. `Objects.equals` handles null on
	 * either side.
	 */
	public final boolean isSettingChanged(String key) {
		if (!settings.containsKey(key)) {
			return false;
		}

		Setting setting = settings.get(key);
		if (!setting.hasValue()) {
			return false;
		}

		Object value = values.get(key);
		return !Objects.equals(setting.valueProperty().getValue(), value);
	}

	protected void afterApply() {
		//nop
	}

	protected void afterCancel() {
		//nop
	}

	protected boolean requiresRestart() {
		return false;
	}
}
