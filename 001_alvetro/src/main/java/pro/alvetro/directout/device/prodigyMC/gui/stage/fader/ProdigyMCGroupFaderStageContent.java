/*
 * Fills the generic group fader stage content with this device's parts: a group source fader, a
 * fader with plugins built for the device, and the groups assignment facade. The parent class
 * decides when each build method runs.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.fader;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GroupSourceFader;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCGroupFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCGroupSourceFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupFaderStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCGroupFaderStageContent extends ProdigyGroupFaderStageContent<ProdigyMCGroupChannelFX> {

    public ProdigyMCGroupFaderStageContent(ProdigyMCGroupChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected GroupSourceFader buildGroupSourceFader() {
        // Returns a new instance on every call.
        return new ProdigyMCGroupSourceFader();
    }

    @Override
    protected ProdigyGroupFaderWithPlugins<ProdigyMCGroupChannelFX> buildFaderWithPlugins() {
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // The fader is created from the stage's device, not from the channel passed to the
        // constructor.
        return new ProdigyMCGroupFaderWithPlugins(virtualDeviceFX);
    }

    @Override
    protected GroupAssignmentFacade resolveGroupAssignmentFacade() {
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // The facade comes from getInstance keyed by the device rather than being created here.
        return ProdigyMCGroupsAssignmentFacade.getInstance(virtualDeviceFX);
    }
}
