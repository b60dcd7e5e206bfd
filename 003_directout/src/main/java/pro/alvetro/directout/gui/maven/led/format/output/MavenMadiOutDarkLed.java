/*
 * Clickable LED that shows and toggles the Out Dark state of one Maven MADI output, chosen by the
 * slot index stored as a control parameter. linkToProperties takes outDark from the MADI facade,
 * and updateStatus copies it into the selected state. A click never changes the LED directly; it
 * writes the new state through the facade. Turning Out Dark on asks for confirmation first, while
 * turning it off does not.
 */
package pro.alvetro.directout.gui.maven.led.format.output;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiOutDarkLed extends DefaultOnOffLed {

    /**
     * Key under which the constructor stores madiSlot; the click handler and linkToProperties read
     * it back and unbox it to int.
     */
    public static final String PARAMETER_INDEX = "madiIdx";
    public static final String TEXT_POPUP = "Output Dark will disable the Madi Out. This will be perceived by the receiving device like a complete Madi disconnection.\nAre you sure you want to proceed?";

    public MavenMadiOutDarkLed(final VirtualDeviceFX virtualDeviceFX, final int madiSlot) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiSlot));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnMouseClicked(e -> {
            // Clicks that arrive before linkToProperties has set outDark are ignored.
            if (outDark == null) return;
            final int idx = (int) getParameters().get(PARAMETER_INDEX);
            final var madiFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX)
                    .getMadiFacade(idx);
            // The choice uses the property's value at click time, so each click requests the
            // opposite of the current state.
            final boolean isDark = outDark.get();
            if (!isDark) {
                final var window = getScene().getWindow();
                final var alert = GUICommandInvoker.buildAlert(window,
                                            "Warning",
                                            "Confirm?",
                                TEXT_POPUP,
                                            Alert.AlertType.CONFIRMATION,
                                            ButtonType.OK, ButtonType.CANCEL);
                // showAndWait blocks until the dialog closes; an empty result (closed without a
                // button) or CANCEL leaves Out Dark unchanged.
                final var buttonType = alert.showAndWait();
                if (buttonType.isPresent()) {
                    final var type = buttonType.get();
                    if (Objects.equals(type, ButtonType.OK))
                        madiFacade.setOutDark(true);
                }
            } else {
                // Restoring the output happens at once, with no dialog.
                madiFacade.setOutDark(false);
            }
        });
    }

    @DefaultListenable
    private ReadOnlyBooleanProperty outDark;

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        final int idx = (int) getParameters().get(PARAMETER_INDEX);
        final var madiFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getMadiFacade(idx);
        outDark = madiFacade.outDarkProperty();
        wrap(virtualDeviceFX,
            madiFacade.getOutDarkComponentDomainElementFX()
        );
    }

    public void updateStatus() {
        // Needs linkToProperties to have set outDark; before that, get() is called on null and
        // throws.
        final boolean selected = outDark.get();
        this.setSelected(selected);
    }
}
