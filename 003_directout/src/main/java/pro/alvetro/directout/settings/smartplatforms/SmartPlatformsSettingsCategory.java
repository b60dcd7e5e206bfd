/*
 * Assembles the Smart Platforms preferences category from four settings. Three are toggles over
 * boolean properties taken straight from the shared preferences facade. The fourth is a choice
 * among every MeterStreamSpeed value, shown by description.
 */
package pro.alvetro.directout.settings.smartplatforms;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import lombok.val;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.presentation.settings.AlvetroToggleControl;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Setting;

/**
 * Builds the Smart Platforms preferences page. Each setting's customKey comes from
 * AlvetroPreferencesValues, matching it to that stored preference.
 */
public class SmartPlatformsSettingsCategory {

    public static Category build(String name) {
        val preferencesFacade = AlvetroPreferencesFacade.getInstance();
        // The facade's own property is passed to the setting, unlike the stream speed below, which
        // gets a separate property.
        val showConfigWarning = preferencesFacade.doChangeModeWarningProdigyProperty();

        // Every MeterStreamSpeed constant becomes a choice, in declaration order.
        val meterStreamSpeedsValues = FXCollections.observableArrayList(
                AlvetroPreferencesData.MeterStreamSpeed.values());
        // A new property seeded with the current starting speed, so the selector opens on the
        // stored value; it is not the facade's property, so later facade changes are not mirrored
        // here.
        val meterStreamSpeedProperty = new SimpleObjectProperty<>(
                preferencesFacade.getLevelMeterStartingStreamSpeed());

        // The settings appear in argument order, each with the key of its stored preference.
        return Category.of(name,
                Setting.of("CONFIG/SHOW mode warnings", showConfigWarning, new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.DO_CHANGE_MODE_WARNING_PRODIGY.getKey()),
                Setting.of("Selected channel click protection",
                        preferencesFacade.doSelectedChannelProtectionProperty(),
                        new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.DO_SELECTED_CHANNEL_PROTECTION.getKey()),
                Setting.of("Add filter at 0dB with drag & drop",
                        preferencesFacade.doAddDraggedFilterAt0Property(),
                        new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.DO_ADD_DRAGGED_FILTER_AT_0.getKey()),
                Setting.of("Level Meter Stream starting Speed",
                        meterStreamSpeedsValues,
                        meterStreamSpeedProperty,
                        AlvetroPreferencesData.MeterStreamSpeed.class,
                        new StringConverter<AlvetroPreferencesData.MeterStreamSpeed>() {
                            // The selector labels each speed with its description rather than the
                            // constant name.
                            @Override
                            public String toString(AlvetroPreferencesData.MeterStreamSpeed object) {
                                return object.getDescription();
                            }

                            @Override
                            public AlvetroPreferencesData.MeterStreamSpeed fromString(String string) {
                                return null;
                            }
                        }
                )
                        .customKey(AlvetroPreferencesValues.LEVEL_METER_STARTING_STREAM_SPEED.getKey())
        );
    }
}
