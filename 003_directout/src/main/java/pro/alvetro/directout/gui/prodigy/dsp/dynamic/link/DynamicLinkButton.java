/*
 * Link button of fixed size, 50 by 25, whose property linking and status refresh are both empty.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.link;

import pro.alvetro.directout.gui.prodigy.dsp.link.BaseLinkButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicLinkButton extends BaseLinkButton {

    public DynamicLinkButton(VirtualDeviceFX owner) {
        super(owner, 50, 25);
    }

    public void linkToProperties(VirtualDeviceFX owner) {

    }

    public void updateStatus() {

    }

}
