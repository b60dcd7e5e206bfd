/*
 * Status label for the first network SRC; it reads the device property network1Src through
 * SrcStatusLabel.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.label;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network1SrcStatusLabel

    extends SrcStatusLabel {

    protected Network1SrcStatusLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "network1Src");
    }
}
