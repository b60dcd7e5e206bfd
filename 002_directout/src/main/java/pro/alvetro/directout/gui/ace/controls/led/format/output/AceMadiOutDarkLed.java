/*
 * Drives an on/off LED for the output dark setting of one MADI port, chosen by the index stored as
 * a control parameter. linkToProperties binds the outDark field to the MADI facade's property and
 * wraps its domain element, and updateStatus mirrors that property into the selected state. A
 * click either turns dark mode off at once or, when it is off, asks for confirmation before
 * turning it on. The click itself never sets the selected state; that comes from updateStatus
 * reading the property.
 */
package pro.alvetro.directout.gui.ace.controls.led.format.output;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiOutDarkLed extends DefaultOnOffLed {

    public static final String PARAMETER_INDEX = "madiIdx";

    /**
     * Message body of the confirmation dialog shown before enabling output dark.
     */
    public static final  String TEXT_POPUP = "Output Dark will disable the Madi Out. This will be perceived by the receiving device like a complete Madi disconnection.\nAre you sure you want to proceed?";


    @DefaultListenable
    private ReadOnlyBooleanProperty outDark;

    public AceMadiOutDarkLed(final VirtualDeviceFX virtualDeviceFX, final int madiSlot) {
        super(virtualDeviceFX,
                new DefaultControlParameter<>(PARAMETER_INDEX, madiSlot)
        );
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnMouseClicked(event -> {
            if (outDark == null) {
                return;
            }
            final int idx = (int) getParameters().get(PARAMETER_INDEX);
            final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            final AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);

            final boolean isDark = outDark.get();

            // Going dark needs confirmation; switching back on does not
            if (!isDark) {
                // The dialog is owned by the window holding this LED, so the LED must be in a
                // shown scene when clicked.
                final Window window = this.getScene().getWindow();
                final Alert alert = GUICommandInvoker.buildAlert(
                        window,
                        "Warning",
                        "Confirm?",
                        TEXT_POPUP,
                        Alert.AlertType.CONFIRMATION,
                        ButtonType.OK, ButtonType.CANCEL
                );
                // showAndWait blocks until the dialog closes; an empty result, from closing it
                // without a button, or Cancel leaves output dark off.
                final Optional<ButtonType> buttonType = alert.showAndWait();
                if (buttonType.isPresent()) {
                    final ButtonType type = buttonType.get();
                    if (Objects.equals(type, ButtonType.OK)) {
                        madiFacade.setOutDark(true);
                    }
                }
            } else {
                madiFacade.setOutDark(false);
            }
        });
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        final int idx = (int) getParameters().get(PARAMETER_INDEX);
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);

        this.outDark = madiFacade.outDarkProperty();
        wrap(virtualDeviceFX, madiFacade.getOutDarkComponentDomainElementFX());
    }

    @Override
    public void updateStatus() {
        final boolean selected = outDark.get();
        setSelected(selected);
    }


}
