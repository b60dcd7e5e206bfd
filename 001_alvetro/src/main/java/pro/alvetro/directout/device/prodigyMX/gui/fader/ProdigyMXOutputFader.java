/*
 * Extends the Prodigy line fader with a "Group Assign" context-menu entry that opens a
 * group-building window for the current device and the multiselected channels; the entry is
 * disabled while the device's settingsMode equals the SHOW code, and names are trimmed through
 * StringUtils.fitString with a limit of 17.
 */
package pro.alvetro.directout.device.prodigyMX.gui.fader;

import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.gui.stage.group.ProdigyMXGroupBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.StringUtils;

public class ProdigyMXOutputFader extends ProdigyLineFader {

    public ProdigyMXOutputFader(ChannelFX channelFX) {
        super(channelFX);
    }

    public ProdigyMXOutputFader() {

    }

    @Override
    protected void init() {
        super.init();
        MenuItem groupAssign = new MenuItem("Group Assign");
        groupAssign.setOnAction(event -> {
                    // The channel list comes from MultiselectionService when the item is clicked,
                    // not from this fader's own channel, and the new window is owned by the
                    // fader's scene window.
                    ProdigyMXGroupBuildingElement windowElement = new ProdigyMXGroupBuildingElement(getVirtualDeviceFX(), MultiselectionService.getAllChannels());
                    LayoutManager.openWindow(windowElement, getContainer().getScene().getWindow());
                }
        );
        getAdditionalMenuItems().add(groupAssign);


        this.setOnContextMenuRequested(event -> {
            // This is checked again on each context-menu request, so the item's enabled state
            // follows settingsMode changes made after init.
            boolean isShow = getVirtualDeviceFX().getProperty("settingsMode").getValue().equals(ASMData.SettingsMode.SHOW.getCode());
            groupAssign.setDisable(isShow);
        });

    }

    protected String trimName(String name) {
        return StringUtils.fitString(name, 17);
    }
}
