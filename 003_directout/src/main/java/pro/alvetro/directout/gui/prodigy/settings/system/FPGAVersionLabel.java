/*
 * Shows two status values, fpgaVersion and fpgaRev, as one label text that can be copied to the
 * clipboard. linkToProperties caches both properties and updateStatus reads them, so updateStatus
 * must run after linking.
 */
package pro.alvetro.directout.gui.prodigy.settings.system;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FPGAVersionLabel extends DefaultLabel {
    private PropertyFX fpgaVersion;
    private PropertyFX fpgaRev;

    public FPGAVersionLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        enableCopyToClipboard();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        fpgaVersion = virtualDeviceFX.getStatusProperty("fpgaVersion");
        fpgaRev = virtualDeviceFX.getStatusProperty("fpgaRev");
    }

    public void updateStatus() {
        // Joins the two values with one space: version 3 and revision 7 give "3 7".
        setText(fpgaVersion.getValue().toString() + " " + fpgaRev.getValue().toString());
    }

}
