/*
 * Shows the "assigned" state of one DSP matrix source fader and forwards clicks to it. The LED is
 * built without a device and with a given size, and the fader is held as a control parameter.
 * linkToProperties installs the click handler, which delegates to the fader's assignedAction, and
 * takes the fader's assignedProperty. updateStatus clears and disables the LED while no property
 * is linked.
 */
package pro.alvetro.directout.device.ace.gui.controls.led.matrix;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.gui.ace.fader.AceDSPMatrixSourceCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrixSourceAssignLed extends DefaultOnOffLed {

    private static final String PARAMETER_FADER = "fader";

    @DefaultListenable
    private ReadOnlyBooleanProperty assigned;

    public AceMatrixSourceAssignLed(double size, AceDSPMatrixSourceCompactFader fader) {
        super(null, size, new DefaultControlParameter(PARAMETER_FADER, fader));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceDSPMatrixSourceCompactFader theFader = (AceDSPMatrixSourceCompactFader) getParameters().get(PARAMETER_FADER);

        setOnMouseClicked(event -> {
            if (null == assigned) {
                return;
            }

            // The click event is passed through unchanged, so the fader decides what assigning
            // means.
            theFader.assignedAction(event);
        });

        // If the fader returns null here, clicks stay ignored and updateStatus keeps the LED
        // disabled.
        assigned = theFader.assignedProperty();
    }

    @Override
    public void updateStatus() {
        // With nothing linked, the LED is forced unselected and disabled. Otherwise it is
        // re-enabled on every update.
        if (Objects.isNull(assigned)) {
            setSelected(false);
            setDisable(true);
            return;
        }

        setDisable(false);
        boolean selected = assigned.get();
        setSelected(selected);
    }
}
