/*
 * Builds the ProSight3 preferences category with a single toggle labelled Show angle. The toggle
 * is bound to the shared show-angle preference property and stored under the PS3_SHOW_ANGLE key.
 * The spill stage content listens to that same property, so flipping the toggle shows or hides the
 * angle row in open spill windows.
 */
package pro.alvetro.solotech.settings;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.presentation.settings.AlvetroToggleControl;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Setting;

public class Prosight3Category {

    public static final String SHOW_ANGLE = "Show angle";

    public static Category build(String name) {

        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        BooleanProperty showAnglePropery = preferencesFacade.showAngleProperty();

        return Category.of(name,
                        Setting.of(Prosight3Category.SHOW_ANGLE, showAnglePropery, new AlvetroToggleControl()).customKey(AlvetroPreferencesValues.PS3_SHOW_ANGLE.getKey()));
    }

}
