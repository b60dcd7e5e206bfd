/*
 * Label that shows the device UID. linkToProperties takes the UID status property from the device
 * facade, and updateStatus writes its current value into the label text. The field is null until
 * linkToProperties runs, so it must be linked before updateStatus is called.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3UIDLabel extends DefaultLabel {

    @DefaultListenable
    private ReadOnlyStringProperty uid;

    public Andiamo3UIDLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        uid = Andiamo3Facade.getInstance(virtualDeviceFX).uidStatusProperty();
    }

    @Override
    public void updateStatus() {
        final String text = uid.get();
        setText(text);
    }
}
