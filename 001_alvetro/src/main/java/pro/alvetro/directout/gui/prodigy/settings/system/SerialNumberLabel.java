/*
 * Label that shows the device's serialNumber status value as text and lets the user copy it to the
 * clipboard. linkToProperties must run before updateStatus, which refreshes the text from the
 * property's current value via toString().
 */
package pro.alvetro.directout.gui.prodigy.settings.system;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SerialNumberLabel extends DefaultLabel {
    private PropertyFX serialNumber;

    public SerialNumberLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        serialNumber = virtualDeviceFX.getStatusProperty("serialNumber");
    }

    public void updateStatus() {
        this.setText(serialNumber.getValue().toString());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        enableCopyToClipboard();
    }
}
