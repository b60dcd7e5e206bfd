/*
 * Compact on/off button for the EXBOX.SG MIDI discovery flag. The LED mirrors the preference, and
 * a click writes the opposite of the LED state back.
 */
package pro.alvetro.directout;

import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stagecomponent.AbstractCompactControl;

public class ExBoxSGMIDICompactControl extends AbstractCompactControl {
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    public ExBoxSGMIDICompactControl() {
        super();
        // Настраиваем название кнопки
        setName("MIDI (EXBOX.SG): ");
        // Настраиваем работу с настройками
        boolean initValue = preferencesFacade.isDoMidiEnabledExBoxSG();
        // The LED is set before the bind below, because a bound property cannot be set directly.
        getOnOffLed().selectedProperty().setValue(initValue);

        // A click changes the preference, not the LED. For example, clicking a lit LED sets the
        // flag false, and the binding then turns the LED off.
        getOnOffLed().setOnMouseClicked((MouseEvent event) -> {
            preferencesFacade.setDoMidiEnabledExBoxSG(!getOnOffLed().isSelected());
        });

        getOnOffLed().selectedProperty().bind(preferencesFacade.doMidiEnabledExBoxSGProperty());
    }
}
