/*
 * Label that shows the device serial number. linkToProperties fetches the serial property from the
 * device facade, and updateStatus copies its current value into the label text. updateStatus
 * dereferences the field, so linkToProperties must have run first.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3SerialLabel extends DefaultLabel {

    @DefaultListenable
    private ReadOnlyStringProperty serial;

    public Andiamo3SerialLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        serial = Andiamo3Facade.getInstance(virtualDeviceFX).serialProperty();
    }

    @Override
    public void updateStatus() {
        // Whatever string the property holds, null included, is passed straight to setText.
        final String serial = this.serial.get();
        setText(serial);
    }
}
