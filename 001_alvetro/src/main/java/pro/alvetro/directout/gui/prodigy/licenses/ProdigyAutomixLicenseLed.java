/*
 * Abstract base for an LED that shows the automix license as ACTIVE or OFF, with LICENSE_STRING as
 * the license key. Subclasses must assign stateProperty; validProperty may stay null. Read-only
 * follows the VIRTUAL-only rule.
 */
package pro.alvetro.directout.gui.prodigy.licenses;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public abstract class ProdigyAutomixLicenseLed extends DefaultOnOffLed {
    public static final String LICENSE_STRING = "license_automix";

    @DefaultListenable
    protected ReadOnlyBooleanProperty validProperty;
    @DefaultListenable
    protected ObjectProperty<VirtualDevice.State> stateProperty;

    public ProdigyAutomixLicenseLed(VirtualDeviceFX vd) {
        super(vd,55d, 25d);
    }

    @Override
    public void setup(VirtualDeviceFX vd) {
        removeStandardTextListener();
        setShowText(true);
    }

    @Override
    public void updateStatus() {
        VirtualDevice.State state = stateProperty.get();
        // Objects.equals keeps a null state from throwing, and a null state counts as read-only.
        boolean readOnly = !Objects.equals(state, VirtualDevice.State.VIRTUAL);
        setReadOnly(readOnly);

        // With no valid property the LED cannot show a state, so it is disabled with blank text.
        if (validProperty == null) {
            setDisable(true);
            setText("");
        } else {
            boolean valid = (boolean) validProperty.get();
            setSelected(valid);
            if (valid) {
                setText("ACTIVE");
            } else {
                setText("OFF");
            }
        }
    }
}
