/*
 * Line fader for ACE output channels that adds two items to the context menu. "Label From Source"
 * renames the selected channels after their patched source labels, and "Group Assign" opens the
 * group assignment window over all channels. Each context-menu request reads the device's
 * settingsMode property and disables Group Assign in SHOW mode. onCompeteContextMenuChanged keeps
 * Group Assign in the menu only while the complete menu is shown. Names are trimmed to 17
 * characters.
 */
package pro.alvetro.directout.gui.ace.fader;

import java.util.List;
import java.util.Objects;

import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.ace.stage.group.assignment.AceGroupAssignmentBuildingElement;
import pro.alvetro.directout.gui.ace.util.AceSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.StringUtils;

public class AceOutputFader extends ProdigyLineFader {

    private MenuItem groupAssignMenuItem;

    public AceOutputFader(ChannelFX channelFX) {
        super(channelFX);
    }

    public AceOutputFader() {
        super();
    }

    @Override
    protected void init() {
        super.init();
        MenuItem labelFromSource = new MenuItem("Label From Source");
        labelFromSource.setOnAction(event -> {
            if (getChannelFX() == null) {
                return;
            }

            Multiselection multiselection = getMultiselection();
            if (multiselection != null) {
                // The selection is resolved for the current editing mode, so only channels
                // selected in that mode are relabelled.
                List<ChannelFX> selectedChannels = multiselection.getMultiselectionService().getSelectedChannels(multiselection, getEditingMode());
                for (ChannelFX selectedChannel : selectedChannels) {
                    // This fader's own channel is skipped here because it is renamed through
                    // setChannelName below.
                    if (selectedChannel == getChannelFX()) {
                        continue;
                    }

                    selectedChannel.setLabel(AceSourceLabelSelectorHelper.getPatchedSourceLabel(selectedChannel));
                }

                // The own rename sits inside the multiselection branch, so without a
                // multiselection the action changes no label at all.
                setChannelName(AceSourceLabelSelectorHelper.getPatchedSourceLabel(getChannelFX()));
            }
        });

        groupAssignMenuItem = new MenuItem("Group Assign");
        groupAssignMenuItem.setOnAction(event -> {
            if (getChannelFX() == null) {
                return;
            }
            groupAssignMenuItem.setVisible(getChannelFX().getChannelCategory().equals(ChannelCategory.OUT));
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            LayoutManager.openWindow(new AceGroupAssignmentBuildingElement(virtualDeviceFX, MultiselectionService.getAllChannels()), getContainer().getScene().getWindow());
        });

        getAdditionalMenuItems().add(labelFromSource);
        getAdditionalMenuItems().add(groupAssignMenuItem);
        // The settings mode is read on each menu request, so the item's disabled state follows
        // mode changes made since the fader was built.
        setOnContextMenuRequested(event -> {
            if (getChannelFX() == null) {
                return;
            }
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            PropertyFX settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");
            Integer code = settingsModeProperty.getValue(Integer.class);
            ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
            boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
            groupAssignMenuItem.setDisable(isShow);
        });
    }

    @Override
    protected void onCompeteContextMenuChanged() {
        super.onCompeteContextMenuChanged();
        boolean isCompleteContextMenu = isCompleteContextMenu();
        if (isCompleteContextMenu) {
            // init already added the item, so the contains check keeps it from being listed twice
            // when the complete menu is turned back on.
            if (!getAdditionalMenuItems().contains(groupAssignMenuItem)) {
                getAdditionalMenuItems().add(groupAssignMenuItem);
            }
        } else {
            getAdditionalMenuItems().remove(groupAssignMenuItem);
        }
    }

    /**
     * Names longer than 17 characters are cut by StringUtils.fitString to fit the fader strip.
     */
    protected String trimName(String name) {
        return StringUtils.fitString(name, 17);
    }

}
