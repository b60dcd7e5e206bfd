/*
 * Builds a Prodigy preferences category with one setting: a toggle labelled for CONFIG/SHOW mode
 * warnings, backed by the facade's Prodigy change-mode-warning BooleanProperty.
 */
package pro.alvetro.directout.settings.prodigy;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.presentation.settings.AlvetroToggleControl;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Setting;

public class ProdigySettingsCategory {

    public static Category build(String categoryName) {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        BooleanProperty showConfigWarning = preferencesFacade.doChangeModeWarningProdigyProperty();

        // customKey ties the stored setting to the DO_CHANGE_MODE_WARNING_PRODIGY preference key
        // instead of leaving it keyed by the label.
        return Category.of(categoryName,
                Setting.of("CONFIG/SHOW mode warnings",
                        showConfigWarning,
                        new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.DO_CHANGE_MODE_WARNING_PRODIGY.getKey())
        );
    }

}
