/*
 * Wraps a ProdigyMX group fader together with a single delay-plugin slot at index 0 of the
 * container. When the channel changes, it rebinds the group-assign button to the new group's
 * contents and moves the delay-list listener from the old group to the new one. It also replaces
 * the plugin, and dims it to PLUGIN_OPACITY while the group holds no delays. Clicking the fader
 * selects its group in the device home view, and the view mode decides whether the plugin is
 * shown.
 */
package pro.alvetro.directout.device.prodigyMX.gui.fader;

import java.util.ArrayList;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupContent;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.delay.ProdigyMXDspDelayPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.stage.group.ProdigyMXGroupBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroupFaderWithPlugins  extends ProdigyGroupFaderWithPlugins<ProdigyMXGroupChannelFX> {

    /**
     * Opacity of the delay plugin while the group has no delays; it is 1.0 otherwise.
     */
    public static final double PLUGIN_OPACITY = 0.2;

    private ProdigyMXDspDelayPlugin delayPlugin;
    /**
     * The group's delay lists hold only this weak wrapper. initListeners passes the wrapped
     * listener to storeStrongReference.
     */
    private WeakListChangeListener<ProdigyMXDelayFacade> delayListener;

    public ProdigyMXGroupFaderWithPlugins(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 1, new ProdigyMXGroupFader());
    }

    public ProdigyMXGroupFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, ProdigyMXGroupChannelFX channelFX) {
        super(virtualDeviceFX, 1, new ProdigyMXGroupFader(), channelFX);
    }

    @Override
    protected void init() {
        super.init();

        // Opens the group editor on a fresh ArrayList copy of all members assigned to the group of
        // the current channel.
        groupAssign.setOnAction( event -> {
            ProdigyMXGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupsAssignmentFacade();
            ProdigyMXGroupChannelFX channelFX = getChannelFX();
            ProdigyMXGroupContent groupContent = groupsAssignmentFacade.getGroupContent(channelFX);

            LayoutManager.openWindow(new ProdigyMXGroupBuildingElement(virtualDeviceFX, new ArrayList<>(groupContent.getAllAssignedMembers())), getScene().getWindow());
        });
    }

    /**
     * Creates delayListener and the click handler. onChannelFXChanged attaches delayListener to
     * each new group's delay list.
     */
    protected void initListeners() {
        ListChangeListener<ProdigyMXDelayFacade> delaysListener = c -> {
            while (c.next()) {
                // The opacity is recomputed from the whole list on every change, so removing the
                // last delay dims the plugin to 0.2.
                double opacity = c.getList().isEmpty() ? PLUGIN_OPACITY : 1.0;
                delayPlugin.setOpacity(opacity);
            }
        };
        storeStrongReference(delaysListener);
        delayListener = new WeakListChangeListener<>(delaysListener);

        setEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // The cast assumes the home registered for this device is a ProdigyMXHome.
            ProdigyMXHome home = (ProdigyMXHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            ProdigyMXGroupChannelFX channelFX = getChannelFX();
            home.setSelectedGroupChannel(channelFX);
        });
    }

    @Override
    protected void onChannelFXChanged(ProdigyMXGroupChannelFX oldChannelFX, ProdigyMXGroupChannelFX newChannelFX) {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);

        ProdigyMXGroupsAssignmentFacade groupAssignmentFacade = (ProdigyMXGroupsAssignmentFacade) getGroupAssignmentFacade();

        if (newChannelFX != null) {
            ProdigyMXGroupContent groupContent = groupAssignmentFacade.getGroupContent(newChannelFX);

            // The assign button is disabled only while the group has neither channels nor delays.
            // The binding observes both lists, so it updates when either of them changes.
            BooleanBinding disable = Bindings.createBooleanBinding(
                    () -> groupContent.getChannelsUnmodifiable().isEmpty() && groupContent.getDelaysUnmodifiable().isEmpty(),
                    groupContent.getChannelsUnmodifiable(), groupContent.getDelaysUnmodifiable());

            // Unbinding first drops the binding created for the previous channel before the new
            // one is applied.
            groupAssign.disableProperty().unbind();
            groupAssign.disableProperty().bind(disable);
        }

        // Detaching from the old group's delay list stops that group's changes from affecting the
        // new plugin's opacity.
        if (oldChannelFX != null) {
            ProdigyMXGroupContent groupContent = groupAssignmentFacade.getGroupContent(oldChannelFX);
            ObservableList<ProdigyMXDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();

            delaysUnmodifiable.removeListener(delayListener);
        }

        // The old plugin is disposed and slot 0 is filled with a spacer before any new plugin is
        // put there.
        disposePlugins();

        if (newChannelFX != null) {

            ProdigyMXDspDelayPlugin newDelayPlugin = new ProdigyMXDspDelayPlugin(newChannelFX.getDelayFacade(), true, true);
            delayPlugin = newDelayPlugin;

            // The new plugin takes slot 0, and onViewModeChanged then applies the current view
            // mode's visibility to it.
            container.getChildren().set(0, newDelayPlugin);
            onViewModeChanged();

            newDelayPlugin.addSnapshotMouseClickHandler(event -> {
                // The target is the negation of whether this plugin's snapshot scope is fully set.
                // With Alt held, every other fader in scopeSetGroup gets all its delay snapshot
                // properties set to that target; for example, if this scope is fully set, all the
                // others are cleared.
                boolean fullyInScopeSet = !newDelayPlugin.getSnapshotFacade().isFullyInScopeSet();

                if (event.isAltDown()) {
                    for (ProdigyGroupFaderWithPlugins<ProdigyMXGroupChannelFX> fader : scopeSetGroup) {
                        ProdigyMXGroupFaderWithPlugins groupFader = (ProdigyMXGroupFaderWithPlugins) fader;

                        if (groupFader != this) {
                            groupFader.getDelayPlugin().getSnapshotFacade().setAllPropertiesTo(fullyInScopeSet);
                        }
                    }
                }
            });

            ProdigyMXGroupContent groupContent = groupAssignmentFacade.getGroupContent(newChannelFX);
            ObservableList<ProdigyMXDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();

            delaysUnmodifiable.addListener(delayListener);

            // The opacity is set once here because the listener reacts only to later changes of
            // the list.
            double opacity = delaysUnmodifiable.isEmpty() ? PLUGIN_OPACITY : 1.0;
            delayPlugin.setOpacity(opacity);
        }
    }

    protected GroupAssignmentFacade getGroupAssignmentFacade() {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupsAssignmentFacade();
    }

    /**
     * The plugin is visible and takes part in layout only in CLASSIC mode. The window is then
     * resized to fit the container's new size.
     */
    protected void onViewModeChanged() {
        GroupFaderViewMode currentMode = getViewMode();

        boolean present = Objects.equals(currentMode, GroupFaderViewMode.CLASSIC);

        if(delayPlugin != null) {
            delayPlugin.setVisible(present);
            delayPlugin.setManaged(present);
        }

        UndecoratedStage.resizeWindowFromNode(container);
    }

    public ProdigyMXDspDelayPlugin getDelayPlugin() {
        return delayPlugin;
    }

    private void clearPluginSlots() {
        // A 1.0 spacer keeps index 0 occupied, so the later set(0, …) calls still have a slot to
        // replace.
        container.getChildren().set(0, GUIHelper.createSpacingV(1.0));
    }

    private void disposePlugins() {
        if (delayPlugin != null) {
            delayPlugin.dispose();
            delayPlugin = null;
        }

        clearPluginSlots();
    }

    @Override
    public void dispose() {
        // The base fader is disposed first, then the delay plugin, which also clears its slot.
        super.dispose();

        disposePlugins();
    }

}
