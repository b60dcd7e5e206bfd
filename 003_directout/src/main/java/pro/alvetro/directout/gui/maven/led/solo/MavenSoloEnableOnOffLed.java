/*
 * Ties a toggle LED to the solo facade's bus-enable property. linkToProperties looks up the facade
 * for the device, stores the property and installs the click handler, and updateStatus copies that
 * property into the selected state. Clicks only send setSoloBusEnable requests; the LED changes
 * when updateStatus reads the changed property. linkToProperties must run before updateStatus or
 * any click, because enableProperty is null until then.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import java.util.Optional;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * LED for enabling the solo bus. Enabling asks for confirmation first, while disabling applies at
 * once.
 */
public class MavenSoloEnableOnOffLed extends DefaultOnOffLed {

    /**
     * Package-private and assigned only in linkToProperties; the click handler reads it each time
     * it fires.
     */
    MavenSoloFacade soloFacade;

    public MavenSoloEnableOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setShowText(true);
    }

    @DefaultListenable
    private ReadOnlyBooleanProperty enableProperty;

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
        this.enableProperty = soloFacade.soloBusEnableProperty();
        this.setOnMouseClicked(event -> {
            // The branch uses the property's value at click time, not the LED's own selected flag.
            final Boolean isEnabled = enableProperty.getValue();
            // Only enabling is guarded, because the dialog warns that it clears the assignments to
            // summing busses 63 and 64.
            if (!isEnabled) {
                Alert alert = GUICommandInvoker.buildAlert("Solo Bus",
                        "Solo Bus Enable",
                        "Enabling the Solo Bus will clear all the assignments to the Summing Busses 63 and 64 which will no longer be usable by the user since they are required by the Solo Bus. " +
                                "Disabling the Solo Bus will enable Summing Busses 63 and 64.\n" +
                                "Proceed?",
                        Alert.AlertType.CONFIRMATION, 
                        new ButtonType[]{
                                new ButtonType("Proceed", ButtonBar.ButtonData.YES),
                                ButtonType.CANCEL
                        }
                );
                // showAndWait blocks this handler until the dialog closes, so the enable request
                // is sent only after the user has answered.
                Optional<ButtonType> responseOptional = alert.showAndWait();
                // Closing the dialog or pressing Cancel leaves the bus disabled. Only a button
                // with YES data enables it.
                if (responseOptional.isPresent()) {
                    ButtonType buttonType = responseOptional.get();
                    if (buttonType.getButtonData().equals(ButtonBar.ButtonData.YES)) {
                        soloFacade.setSoloBusEnable(true);
                    }
                }
            } else {
                // Disabling is sent without a prompt, and the LED turns off only once
                // enableProperty reports the change.
                soloFacade.setSoloBusEnable(false);
            }
        });
    }

    public void updateStatus() {
        // The selected state comes only from the facade value, never from the click itself.
        this.setSelected(enableProperty.get());
    }
}
