/*
 * Status label for the second network SRC; it reads the device property network2Src through
 * SrcStatusLabel.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.label;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network2SrcStatusLabel

    extends SrcStatusLabel {

    public Network2SrcStatusLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "network2Src");
    }
}
