/*
 * Line fader for output channels that adds two context-menu entries. "Label From Source" relabels
 * each multiselected channel from the source patched to it, and this fader's own channel through
 * setChannelName. "Group Assign" opens the group-assignment window over all channels. It is
 * disabled each time a context menu is requested while the device's settingsMode is SHOW.
 * Displayed names are fitted to 17 characters.
 */
package pro.alvetro.directout.gui.maven.fader;

import java.util.List;
import java.util.Objects;

import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.maven.stage.group.assignment.MavenGroupAssignmentBuildingElement;
import pro.alvetro.directout.gui.maven.util.MavenSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.StringUtils;

public class MavenOutputFader extends ProdigyLineFader{
    public MavenOutputFader(ChannelFX channelFX) {
        super(channelFX);
    }

    public MavenOutputFader() {
    }

    @Override
    protected void init() {
        super.init();
        MenuItem labelFromSource = new MenuItem("Label From Source");
        labelFromSource.setOnAction(event -> {
            Multiselection multiselection = getMultiselection();
            // Without an attached multiselection the action does nothing, not even for this
            // fader's own channel.
            if(multiselection != null) {
                List<ChannelFX> selectedChannels = multiselection.getMultiselectionService().getSelectedChannels(multiselection, getEditingMode());
                for (ChannelFX selectedChannel : selectedChannels) {
                    // This fader's channel is skipped in the loop and renamed after it through
                    // setChannelName, so its label change goes through the fader's naming path.
                    if (selectedChannel == getChannelFX()) {
                        continue;
                    }

                    selectedChannel.setLabel(MavenSourceLabelSelectorHelper.getPatchedSourceLabel(selectedChannel));
                }
                setChannelName(MavenSourceLabelSelectorHelper.getPatchedSourceLabel(getChannelFX()));
            }
        });
        MenuItem groupAssign = new MenuItem("Group Assign");
        groupAssign.setOnAction(event -> {
            groupAssign.setVisible((getChannelFX().getChannelCategory().equals(ChannelCategory.OUT)));
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            // The window receives every channel from MultiselectionService, not just the
            // selection, and is owned by the window of this fader's scene.
            LayoutManager.openWindow(new MavenGroupAssignmentBuildingElement(virtualDeviceFX,
                    MultiselectionService.getAllChannels()), getContainer().getScene().getWindow());
        });
        getAdditionalMenuItems().add(labelFromSource);
        getAdditionalMenuItems().add(groupAssign);
        
        // Re-evaluated on every context-menu request. The integer settingsMode code is mapped to a
        // SettingsMode, and only SHOW disables group assignment.
        setOnContextMenuRequested(event -> {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            PropertyFX settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");
            Integer code = settingsModeProperty.getValue(Integer.class);
            ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
            boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
            groupAssign.setDisable(isShow);
        });
    }

    @Override
    protected String trimName(String name) {
        return StringUtils.fitString(name, 17);
    }
}
