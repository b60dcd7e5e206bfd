/*
 * Builds the serial category: a single Active toggle backed by the facade's serial-enabled
 * BooleanProperty and saved under the DO_SERIAL_ENABLED preference key.
 */
package pro.alvetro.directout.settings.serial;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.presentation.settings.AlvetroToggleControl;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Setting;

public class SerialCategory {
    public static final String ACTIVE_LABEL = "Active";

    public static Category build(String categoryName) {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        BooleanProperty serialEnabled = preferencesFacade.doSerialEnabledProperty();

        // No AlvetroPriorityField is passed here, unlike the Active toggle in ProdigyMIDICategory,
        // which uses the same "Active" label text.
        return Category.of(categoryName,
                Setting.of(ACTIVE_LABEL,
                        serialEnabled,
                        new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.DO_SERIAL_ENABLED.getKey())
        );
    }


}
