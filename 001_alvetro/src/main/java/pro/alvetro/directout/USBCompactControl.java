/*
 * Compact on/off button for the USB (serial) discovery flag. Its LED follows the preference, and a
 * click writes the flipped value back.
 */
package pro.alvetro.directout;

import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stagecomponent.AbstractCompactControl;

public class USBCompactControl extends AbstractCompactControl {
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    public USBCompactControl() {
        super();
        // Настраиваем название кнопки
        setName("USB: ");
        // Настраиваем работу с настройками
        boolean initValue = preferencesFacade.isDoSerialEnabled();
        // This value is set before the binding takes over the property.
        getOnOffLed().selectedProperty().setValue(initValue);

        // A click only writes the preference. The bound LED updates from it, and DirectOutInit
        // starts or stops serial discovery regardless of mode.
        getOnOffLed().setOnMouseClicked((MouseEvent event) -> {
            preferencesFacade.setDoSerialEnabled(!getOnOffLed().isSelected());
        });

        getOnOffLed().selectedProperty().bind(preferencesFacade.doSerialEnabledProperty());
    }
}
