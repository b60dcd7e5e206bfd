/*
 * Read-only button that shows the netmask status string. linkToProperties takes the property from
 * the Andiamo3Facade for this device, and updateStatus copies its value into the button text. The
 * button keeps a preferred height of 28 and may grow to any width.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3CurrentNetmaskBtn extends DefaultReadOnlyButton {
    @DefaultListenable
    private ReadOnlyStringProperty netmask;

    public Andiamo3CurrentNetmaskBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefHeight(this, 28d);
        // Double.MAX_VALUE lets a parent layout stretch the button across all available width.
        setMaxWidth(Double.MAX_VALUE);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.netmask = Andiamo3Facade.getInstance(virtualDeviceFX).netmaskStatusProperty();
    }

    @Override
    public void updateStatus() {
        final String text = netmask.getValue();
        setText(text);
    }
}
