/*
 * Abstract base for LEDs that each show the license state of one block of eight channels, labelled
 * with its channel range. setup turns the block index from the constructor parameters into that
 * label. Subclasses must assign stateProperty and validProperty, which updateStatus reads to set
 * read-only and lit state.
 */
package pro.alvetro.directout.gui.prodigy.licenses;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public abstract class DspPluginLicenseLed extends DefaultOnOffLed {
    @DefaultListenable
    protected ObjectProperty<VirtualDevice.State> stateProperty;

    @DefaultListenable
    protected ReadOnlyBooleanProperty validProperty;

    public DspPluginLicenseLed(VirtualDeviceFX vd, int idx) {
        super(vd, 55d, 25d, new DefaultControlParameter("idx", idx));
    }

    @Override
    public void setup(VirtualDeviceFX vd) {
        setShowText(true);
        removeStandardTextListener();
        int idx = (int) getParameters().get("idx");
        // Each LED covers a block of 8 channels, shown as "first-last"
        int startNumber = idx * 8 + 1;
        setText(startNumber + "-" + (startNumber+7));
    }

    @Override
    public void updateStatus() {
        // Editable only while the device is VIRTUAL; every other state makes the LED read-only.
        boolean readOnly = !stateProperty.get().equals(VirtualDevice.State.VIRTUAL);
        setReadOnly(readOnly);
        setSelected(validProperty.get());
    }
}
