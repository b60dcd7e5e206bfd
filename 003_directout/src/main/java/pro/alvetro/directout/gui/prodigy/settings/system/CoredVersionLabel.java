/*
 * Shows the device's coredVersion status value as label text, with copy to clipboard turned on in
 * setup. linkToProperties must run before updateStatus, which reads the stored property and throws
 * if it is still unset.
 */
package pro.alvetro.directout.gui.prodigy.settings.system;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CoredVersionLabel extends DefaultLabel {
    private PropertyFX coredVersion;

    public CoredVersionLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        enableCopyToClipboard();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
    }

    public void updateStatus() {
        setText(coredVersion.getValue().toString());
    }

}
