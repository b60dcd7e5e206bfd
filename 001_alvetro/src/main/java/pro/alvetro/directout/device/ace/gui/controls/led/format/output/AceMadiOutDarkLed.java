/*
 * Shows and toggles the "output dark" state of one MADI output slot, whose index is kept in the
 * control parameters. linkToProperties looks up the slot's MADI facade and keeps its outDark
 * property, and updateStatus copies that property into the LED's selected state. A click reads the
 * current property value. If the output is not dark, a modal OK/Cancel dialog is shown and dark is
 * switched on only after OK. If it is already dark, dark is switched off at once without a dialog.
 */
package pro.alvetro.directout.device.ace.gui.controls.led.format.output;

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

    /**
     * The click handler and linkToProperties both read the slot number back under this key and
     * cast it to int, so the stored value must be an Integer.
     */
    public static final String PARAMETER_INDEX = "madiIdx";

    /**
     * Shown only when switching dark on, never when switching it off.
     */
    public static final String TEXT_POPUP = "Output Dark will disable the Madi Out. This will be perceived by the " +
            "receiving device like a complete Madi disconnection.\n" +
            "Are you sure you want to proceed?";

    /**
     * Stays null until linkToProperties assigns it, so clicks before that do nothing.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty outDark;

    public AceMadiOutDarkLed(VirtualDeviceFX virtualDeviceFX, int madiSlot) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiSlot));
    }

        @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(event -> {
            if (null == outDark) {
                return;
            }

            // The facade is resolved again on every click rather than cached from
            // linkToProperties.
            int idx = (int) getParameters().get(PARAMETER_INDEX);
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);
            // The decision uses the device-side property, not the LED's own selected state, so a
            // stale LED cannot invert the action.
            boolean isDark = outDark.get();

            if (!isDark) {
                Window window = getScene().getWindow();
                Alert alert = GUICommandInvoker.buildAlert(window, "Warning", "Confirm?", TEXT_POPUP,
                        Alert.AlertType.CONFIRMATION, new ButtonType[]{ButtonType.OK, ButtonType.CANCEL});
                // showAndWait blocks this handler until the dialog closes; an empty result means
                // no button was chosen and nothing is written.
                Optional<ButtonType> buttonType = alert.showAndWait();

                if (! buttonType.isPresent()) {
                    return;
                }

                ButtonType type = buttonType.get();

                // Only OK writes; Cancel leaves the output lit.
                if (Objects.equals(type, ButtonType.OK)) {
                    madiFacade.setOutDark(true);
                }
            } else {
                // Turning dark off restores the output, so no confirmation is asked.
                madiFacade.setOutDark(false);
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);
        outDark = madiFacade.outDarkProperty();
        wrap(virtualDeviceFX, madiFacade.getOutDarkComponentDomainElementFX());
    }

    @Override
    public void updateStatus() {
        // Reads outDark without a null check, so it requires linkToProperties to have run first.
        boolean selected = outDark.get();
        setSelected(selected);
    }
}
