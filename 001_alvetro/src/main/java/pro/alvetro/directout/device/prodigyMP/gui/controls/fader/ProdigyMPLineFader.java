/*
 * Line fader that adds two context-menu entries. "Label From Source" gives each channel in the
 * current multiselection its patched source label and sets this fader's own name the same way.
 * "Group Assign" opens a group window for all channels, and it is disabled whenever the device's
 * settingsMode equals the SHOW code, checked each time the context menu is requested.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader;

import java.util.List;

import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sources.ProdigyMPSourceLabelSelectorHelper;
import pro.alvetro.directout.device.prodigyMP.gui.stage.group.ProdigyMPGroupBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMPLineFader extends ProdigyLineFader {
    public ProdigyMPLineFader(ChannelFX channelFX) {
        super(channelFX);
    }

    public ProdigyMPLineFader() {
    }

    @Override
    protected void init() {
        super.init();
        MenuItem labelFromSource = new MenuItem("Label From Source");
        labelFromSource.setOnAction(event -> {
            Multiselection multiselection = getMultiselection();
            // Without a multiselection nothing is relabelled, this fader's own channel included.
            if (multiselection != null) {
                List<ChannelFX> selectedChannels = multiselection.getMultiselectionService().getSelectedChannels(multiselection, getEditingMode());
                for (ChannelFX selectedChannel : selectedChannels) {
                    // This fader's channel is skipped in the loop and handled by setChannelName
                    // afterwards, so it is renamed through the fader instead of directly on the
                    // channel.
                    if (selectedChannel == getChannelFX()) continue;
                    selectedChannel.setLabel(ProdigyMPSourceLabelSelectorHelper.getPatchedSourceLabel(selectedChannel));
                }
                setChannelName(ProdigyMPSourceLabelSelectorHelper.getPatchedSourceLabel(getChannelFX()));
            }
        });

        MenuItem groupAssign = new MenuItem("Group Assign");
        // Passes every channel from MultiselectionService, not only the selected ones, and uses
        // the container's window as owner.
        groupAssign.setOnAction(event ->
                LayoutManager.openWindow(new ProdigyMPGroupBuildingElement(getVirtualDeviceFX(), MultiselectionService.getAllChannels()), getContainer().getScene().getWindow())
        );

        // Both entries go into the list the parent exposes for extra menu items.
        getAdditionalMenuItems().add(labelFromSource);
        getAdditionalMenuItems().add(groupAssign);

        setOnContextMenuRequested(
                event -> {
                    // Re-evaluated on each request, so a change of settings mode takes effect the
                    // next time the menu opens.
                    boolean isShow = getVirtualDeviceFX().getProperty("settingsMode").getValue().equals(ASMData.SettingsMode.SHOW.getCode());
                    groupAssign.setDisable(isShow);
                }
        );
    }
}
