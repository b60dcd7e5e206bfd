/*
 * Compact on/off button for the PRODIGY MIDI discovery flag. It shows the preference on its LED
 * and flips the preference when clicked.
 */
package pro.alvetro.directout;

import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stagecomponent.AbstractCompactControl;

public class ProdigyMIDICompactControl extends AbstractCompactControl {
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    public ProdigyMIDICompactControl() {
        super();
        // Настраиваем название кнопки
        setName("MIDI (PRODIGY): ");
        // Настраиваем работу с настройками
        boolean initValue = preferencesFacade.isDoMidiEnabledProdigy();
        // The initial value is set while the property is still unbound; after the bind below,
        // direct sets are not allowed.
        getOnOffLed().selectedProperty().setValue(initValue);

        // A click on an unlit LED sets the flag true. The binding then lights the LED, and
        // DirectOutInit starts the discovery when in standalone mode.
        getOnOffLed().setOnMouseClicked((MouseEvent event) -> {
            preferencesFacade.setDoMidiEnabledProdigy(!getOnOffLed().isSelected());
        });

        getOnOffLed().selectedProperty().bind(preferencesFacade.doMidiEnabledProdigyProperty());
    }
}
