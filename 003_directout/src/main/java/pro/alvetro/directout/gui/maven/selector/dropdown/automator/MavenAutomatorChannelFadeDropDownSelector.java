/*
 * Supplies the inherited fade selector with the Maven DSP facade's group channels by overriding
 * getGroupChannels. The facade is looked up again from the inherited virtualDeviceFX through
 * MavenFacadeHelper on every call.
 */
package pro.alvetro.directout.gui.maven.selector.dropdown.automator;

import java.util.List;

import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelFadeDropDownSelector;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomatorChannelFadeDropDownSelector extends AutomatorChannelFadeDropDownSelector {

    public MavenAutomatorChannelFadeDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<? extends ProdigyGroupChannelFX> getGroupChannels() {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getGroupChannels();
    }

}
