/*
 * Link button for the dynamics view that passes 50 and 25 to BaseLinkButton and leaves the linking
 * and status hooks empty.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.link;

import pro.alvetro.directout.gui.prodigy.dsp.link.BaseLinkButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicLinkButton extends BaseLinkButton {

    public DynamicLinkButton(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 50, 25);
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
    }
}
