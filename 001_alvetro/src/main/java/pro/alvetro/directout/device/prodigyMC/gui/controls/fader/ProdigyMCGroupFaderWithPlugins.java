/*
 * Group fader with plugins for the MC device. Both constructors wrap a new ProdigyMCGroupFader at
 * index 0. init rewires the inherited groupAssign entry to open the group building window for the
 * channels already in this group. getGroupAssignmentFacade returns the device's MC
 * group-assignment facade.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.fader;

import javafx.collections.ObservableList;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMC.gui.stage.group.ProdigyMCGroupBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCGroupFaderWithPlugins extends ProdigyGroupFaderWithPlugins<ProdigyMCGroupChannelFX> {

    public ProdigyMCGroupFaderWithPlugins(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, new ProdigyMCGroupFader());
    }

    public ProdigyMCGroupFaderWithPlugins(final VirtualDeviceFX virtualDeviceFX,
                                          final ProdigyMCGroupChannelFX channelFX) {
        super(virtualDeviceFX, 0, new ProdigyMCGroupFader(), channelFX);
    }

    @Override
    protected void init() {
        super.init();
        // This runs after super.init(), so the action replaces any that the base class gave
        // groupAssign.
        groupAssign.setOnAction(__ -> {
            final ProdigyMCGroupsAssignmentFacade groupsAssignmentFacade =
                    ProdigyMCGroupsAssignmentFacade.getInstance(virtualDeviceFX);
            final IGroupContent groupContent =
                    groupsAssignmentFacade.getGroupContent(getChannelFX());
            // When the facade has no content for this channel, the click does nothing and no
            // window opens.
            if (groupContent != null) {
                // Only the group's current members are passed, as an unmodifiable list, unlike the
                // line fader, which passes every channel.
                final ObservableList<ChannelFX> channels = groupContent.getChannelsUnmodifiable();
                LayoutManager.openWindow(new ProdigyMCGroupBuildingElement(virtualDeviceFX, channels),
                        getScene().getWindow());
            }
        });
    }

    protected GroupAssignmentFacade getGroupAssignmentFacade() {
        // Looked up through getInstance for this device on each call.
        return ProdigyMCGroupsAssignmentFacade.getInstance(virtualDeviceFX);
    }


}
