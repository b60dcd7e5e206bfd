/*
 * Wraps a summing-bus fader in a plugin-capable fader shell, adds a "Group Assign" context-menu
 * entry and restyles the fader while muted. Both constructors pass index 0 and a new
 * ProdigyMCSummingBusFader to the superclass, and the second also hands over the channel.
 * initListeners puts the entry among the inner fader's additional menu items and re-checks the
 * device's settingsMode on every context-menu request. onMuteChanged swaps the fills of three
 * styleable elements and then asks the container to redraw.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.fader;

import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.gui.stage.group.ProdigyMCGroupBuildingElement;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCDspSumBusFader extends FaderWithPlugins<ProdigyMCSumBusChannelFX> {


    public ProdigyMCDspSumBusFader(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, new ProdigyMCSummingBusFader());
    }

    public ProdigyMCDspSumBusFader(final VirtualDeviceFX virtualDeviceFX,
                                   final ProdigyMCSumBusChannelFX channelFX) {
        super(virtualDeviceFX, 0, new ProdigyMCSummingBusFader(), channelFX);
    }

    protected void initListeners() {
        final MenuItem groupAssign = new MenuItem("Group Assign");
        // The group window receives every channel known to MultiselectionService, not just this
        // bus; getScene() is read when the action fires, so the control must be in a scene by
        // then.
        groupAssign.setOnAction(__ -> LayoutManager.openWindow(new ProdigyMCGroupBuildingElement(virtualDeviceFX,
                MultiselectionService.getAllChannels()), this.getScene().getWindow()));

        getFader().getAdditionalMenuItems().add(groupAssign);
        // The tooltip is built once and kept in the item's user data, so the install and uninstall
        // handlers below work on the same instance.
        groupAssign.setUserData(ProdigyTooltipHelper.createConfigTooltip());
        // In show mode the entry is disabled and explains why via its tooltip
        this.setOnContextMenuRequested(__ -> {
            // The comparison calls equals on the property value, so a null settingsMode value
            // throws NullPointerException here.
            final boolean isShowMode = virtualDeviceFX.getProperty("settingsMode").getValue()
                    .equals(ASMData.SettingsMode.SHOW.getCode());
            groupAssign.setDisable(isShowMode);
            if (isShowMode) {
                // The onShown handler is replaced on each request, so only the mode read at the
                // latest request applies; the item's styleable node is looked up only after the
                // menu has been shown.
                this.fader.getContextMenu().setOnShown(__2 ->
                        Tooltip.install(groupAssign.getStyleableNode(), (Tooltip) groupAssign.getUserData()));
            } else {
                this.fader.getContextMenu().setOnShown(__2 ->
                        Tooltip.uninstall(groupAssign.getStyleableNode(), (Tooltip) groupAssign.getUserData()));
            }
        });
    }


    protected void onMuteChanged() {
        final StyleableDrawableElement back = fader.getStyleableElement("back", 0);
        final StyleableDrawableElement gradient = fader.getStyleableElement("gradient", 0);
        final StyleableDrawableElement mask = fader.getStyleableElement("mask", 0);
        if (isMute()) {
            gradient.setFill(MUTE_GRADIENT);
            // While muted, the mask is bound to the back element's original fill; unmuting rebinds
            // it to its own original fill, which replaces the earlier binding.
            mask.fillProperty().bind(back.originalFillProperty());
        } else {
            gradient.setFill(gradient.getOriginalFill());
            mask.fillProperty().bind(mask.originalFillProperty());
        }
        // Fill changes appear only after the container redraws, so both background and realtime
        // refreshes are requested.
        fader.getContainer().requestBackgroundRefresh();
        fader.getContainer().requestRealtimeRefresh();
    }
}
