/*
 * Base for link buttons that concern a pair of DSP channels, 40 wide and 20 high.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.link;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.link.BaseLinkButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class LinkDetailOnOffButton extends BaseLinkButton {

    public static final double WIDTH = 40d;

    public LinkDetailOnOffButton(VirtualDeviceFX owner,
                                 ProdigyDspChannelFX first,
                                 ProdigyDspChannelFX second,
                                 DefaultControlParameter... parameters) {
        // Appends the two channels, keyed first and second, after whatever parameters the caller
        // passed, and hands the combined array to the parent.
        super(owner, WIDTH, 20, (DefaultControlParameter[]) ArraysUtils.append(parameters,
                new DefaultControlParameter("first", first),
                new DefaultControlParameter("second", second)));
    }


}
