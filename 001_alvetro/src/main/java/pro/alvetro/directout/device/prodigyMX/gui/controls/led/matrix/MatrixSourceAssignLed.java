/*
 * An LED that shows and toggles whether a matrix-source compact fader is assigned. The fader is
 * stored as a named control parameter. linkToProperties reads it back, installs a click handler
 * that forwards to the fader's assignedAction, and keeps the fader's assigned property.
 * updateStatus uses that property to set the LED's selection and whether it is enabled.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.led.matrix;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXDSPMatrixSourceCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MatrixSourceAssignLed extends DefaultOnOffLed {

    /**
     * Key under which the constructor stores the fader and linkToProperties reads it back.
     */
    private static final String PARAMETER_FADER = "fader";

    public MatrixSourceAssignLed(double size, ProdigyMXDSPMatrixSourceCompactFader fader) {
        super(null, size, new DefaultControlParameter(PARAMETER_FADER, fader));
    }

    @DefaultListenable
    private ReadOnlyBooleanProperty assigned;

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXDSPMatrixSourceCompactFader theFader = (ProdigyMXDSPMatrixSourceCompactFader) getParameters()
                .get(PARAMETER_FADER);
        setOnMouseClicked(event -> {
            // Clicks are inert while no assigned property is held, which matches the disabled look
            // updateStatus gives in that case.
            if (assigned == null) {
                return;
            }
            theFader.assignedAction(event);
        });
        assigned = theFader.assignedProperty();
    }

    public void updateStatus() {
        // If the LED is unlinked, or the fader gave no property, it shows off and disabled.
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
