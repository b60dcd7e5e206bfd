/*
 * Shows the macAddress status value as label text, with copy to clipboard turned on in setup.
 * updateStatus needs linkToProperties to have stored the property first.
 */
package pro.alvetro.directout.gui.prodigy.settings.system;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MACAddressLabel extends DefaultLabel {
    private PropertyFX macAddress;

    public MACAddressLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        enableCopyToClipboard();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        macAddress = virtualDeviceFX.getStatusProperty("macAddress");
    }

    public void updateStatus() {
        // Upper-cases the text, so "a1b2" is shown as "A1B2".
        setText(macAddress.getValue().toString().toUpperCase());
    }

}
