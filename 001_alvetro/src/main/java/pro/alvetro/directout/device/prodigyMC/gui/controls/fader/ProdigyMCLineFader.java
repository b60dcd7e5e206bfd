/*
 * Line-channel fader for the MC device that adds two context-menu entries. "Label From Source"
 * renames the selected channels, and then this one, after their patched source labels. "Group
 * Assign" opens the group building window for all channels. That entry is disabled on each
 * context-menu request while the device is in show mode.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.fader;

import java.util.List;

import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMC.gui.controls.sources.ProdigyMCSourceLabelSelectorHelper;
import pro.alvetro.directout.device.prodigyMC.gui.stage.group.ProdigyMCGroupBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMCLineFader extends ProdigyLineFader {

    public ProdigyMCLineFader(final ChannelFX channelFX) {
        super(channelFX);
    }

    public ProdigyMCLineFader() {
    }

    @Override
    protected void init() {
        super.init();
        final MenuItem labelFromSource = new MenuItem("Label From Source");
        labelFromSource.setOnAction(event -> {
            final Multiselection multiselection = getMultiselection();
            // Without a multiselection the action does nothing, not even for this fader's own
            // channel.
            if (multiselection != null) {
                final List<ChannelFX> selectedChannels = multiselection.getMultiselectionService()
                        .getSelectedChannels(multiselection, this.getEditingMode());
                for (ChannelFX selectedChannel : selectedChannels) {
                    // This fader's channel is skipped by reference here and renamed below through
                    // setChannelName instead of setLabel.
                    if (selectedChannel == getChannelFX()) {
                        continue;
                    }
                    selectedChannel.setLabel(ProdigyMCSourceLabelSelectorHelper
                            .getPatchedSourceLabel(selectedChannel));
                }
                // This runs even when the selection is empty or does not include this channel.
                this.setChannelName(ProdigyMCSourceLabelSelectorHelper
                        .getPatchedSourceLabel(getChannelFX()));
            }
        });
        final MenuItem groupAssign = new MenuItem("Group Assign");
        // The window is owned by the window of the container's scene, which is read when the
        // action fires.
        groupAssign.setOnAction(__ -> LayoutManager.openWindow(new ProdigyMCGroupBuildingElement(getVirtualDeviceFX(),
                MultiselectionService.getAllChannels()), getContainer().getScene().getWindow()));

        getAdditionalMenuItems().add(labelFromSource);
        getAdditionalMenuItems().add(groupAssign);
        // The disabled state is recomputed on every request; unlike the sum-bus fader, no tooltip
        // is installed to explain it.
        this.setOnContextMenuRequested(__ -> {
            final boolean isShow = getVirtualDeviceFX().getProperty("settingsMode").getValue()
                    .equals(ASMData.SettingsMode.SHOW.getCode());
            groupAssign.setDisable(isShow);
        });
    }
}
