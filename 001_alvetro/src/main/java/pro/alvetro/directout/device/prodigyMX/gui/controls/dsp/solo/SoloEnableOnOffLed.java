/*
 * An LED that switches the solo bus enable flag on the device's solo facade and lights while the
 * flag is set. Turning it on needs the user to confirm in a modal dialog that warns summing busses
 * 63 and 64 will be cleared. Turning it off happens at once, with no prompt. linkToProperties
 * resolves the facade and the enable property, which the click handler and updateStatus both read,
 * so it must run first.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import java.util.Optional;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloEnableOnOffLed extends DefaultOnOffLed {

    ProdigyMXSoloFacade soloFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty enableProperty;

    public SoloEnableOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Text display is switched on after the parent's setup has run.
        setShowText(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();

        this.enableProperty = soloFacade.soloBusEnableProperty();

        setOnMouseClicked(event -> {

            // The state is read before any dialog opens, so the click decides between enabling and
            // disabling from the value at click time.
            Boolean isEnabled = enableProperty.getValue();

            if (!isEnabled) {

                Alert alert = GUICommandInvoker.buildAlert("Solo Bus", "Solo Bus Enable",
                    "Enabling the Solo Bus will clear all the assignments to the Summing Busses 63 and 64 which will no longer be usable by the user since they are required by the Solo Bus. Disabling the Solo Bus will enable Summing Busses 63 and 64.\nProceed?",
                    Alert.AlertType.CONFIRMATION, new ButtonType("Proceed", ButtonBar.ButtonData.YES), ButtonType.CANCEL
                   );

                // showAndWait blocks this handler until the dialog is closed.
                Optional<ButtonType> responseOptional = alert.showAndWait();

                // An empty result (the dialog was closed without a button) or Cancel leaves the
                // flag unchanged. Only a button whose data is YES, which the "Proceed" button
                // carries, enables the bus.
                if (responseOptional.isPresent()) {
                    ButtonType buttonType = responseOptional.get();

                    if (buttonType.getButtonData().equals(ButtonBar.ButtonData.YES)) {
                        soloFacade.setSoloBusEnable(true);
                    }
                }


            } else {
                // Disabling is sent straight away, with no confirmation.
                soloFacade.setSoloBusEnable(false);
            }

        });
    }

    @Override
    public void updateStatus() {

        // The lit state follows the enable property directly.
        setSelected(enableProperty.get());
    }


}
