/*
 * Supplies the inherited fade selector with the group channels of the device's DSP facade, fetched
 * through MavenFacadeHelper with the inherited virtualDeviceFX on each call instead of being
 * stored.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.automator;

import java.util.List;

import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelFadeDropDownSelector;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomatorChannelFadeDropDownSelector extends AutomatorChannelFadeDropDownSelector {

    public AceAutomatorChannelFadeDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<? extends ProdigyGroupChannelFX> getGroupChannels() {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getGroupChannels();
    }
}
