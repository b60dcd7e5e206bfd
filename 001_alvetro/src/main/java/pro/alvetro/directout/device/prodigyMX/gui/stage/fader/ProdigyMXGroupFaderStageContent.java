/*
 * Group fader window for the Prodigy MX that places a delay plugin at the top of the content and
 * shows it only in the SOURCES view mode. On each group change it drops the old plugin and its
 * listener, then builds a plugin for the new group's delay facade and listens to that group's
 * delay list. The plugin is dimmed to 0.2 opacity while the group has no delays and is fully
 * opaque otherwise. When the group assignment facade is disposed, the plugin is removed and
 * nothing is rebuilt.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.fader;

import java.util.Objects;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GroupSourceFader;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupContent;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.delay.ProdigyMXDspDelayPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.controls.fader.ProdigyMXGroupSourceFader;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXGroupFaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupFaderStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Group fader stage content with a delay plugin shown in the sources view mode.
 */
public class ProdigyMXGroupFaderStageContent extends ProdigyGroupFaderStageContent<ProdigyMXGroupChannelFX> {

    private ProdigyMXDspDelayPlugin delayPlugin;

    /**
     * The wrapped lambda must stay strongly reachable, or the weak wrapper stops delivering
     * changes, so init hands it to storeStrongReference.
     */
    private WeakListChangeListener<ProdigyMXDelayFacade> delayListener;

    public ProdigyMXGroupFaderStageContent(ProdigyMXGroupChannelFX channelFX) {
        super(channelFX);

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();

        ListChangeListener<ProdigyMXDelayFacade> delaysListener =
                c -> {
                    while (c.next()) {
                        // The opacity follows the list after each change, so removing the last
                        // delay gives 0.2. The listener is attached only while a plugin exists.
                        double opacity = c.getList().isEmpty() ? 0.2 : 1;
                        delayPlugin.setOpacity(opacity);
                    }
                };
        storeStrongReference(delaysListener);

        delayListener = new WeakListChangeListener<>(delaysListener);
    }

    @Override
    protected GroupSourceFader buildGroupSourceFader() {
        return new ProdigyMXGroupSourceFader();
    }

    @Override
    protected ProdigyGroupFaderWithPlugins<ProdigyMXGroupChannelFX> buildFaderWithPlugins() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        return new ProdigyMXGroupFaderWithPlugins(virtualDeviceFX);
    }

    @Override
    protected GroupAssignmentFacade resolveGroupAssignmentFacade() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMXFacade prodigyFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        return prodigyFacade.getDspFacade().getGroupsAssignmentFacade();
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMXGroupChannelFX oldValue, ProdigyMXGroupChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // The cast relies on resolveGroupAssignmentFacade returning the MX groups-assignment
        // facade.
        ProdigyMXGroupsAssignmentFacade assignmentFacade = (ProdigyMXGroupsAssignmentFacade) getGroupAssignmentFacade();
        if (assignmentFacade.isDisposed()) {
            disposePlugins();
            return;
        }

        // The listener leaves the old group's list before the plugin is disposed, so a later
        // change cannot reach a disposed plugin.
        if (oldValue != null) {
            ProdigyMXGroupContent groupContent = assignmentFacade.getGroupContent(oldValue);
            ObservableList<ProdigyMXDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            delaysUnmodifiable.removeListener(delayListener);
        }

        disposePlugins();

        if (newValue != null) {
            delayPlugin = new ProdigyMXDspDelayPlugin(newValue.getDelayFacade(), true, true);
            // The plugin is inserted at index 0 so that it sits above the faders, and
            // disposePlugins relies on that position.
            content.getChildren().add(0, delayPlugin);

            // Applies the current view mode at once, because a new node is otherwise visible in
            // every mode.
            onViewModeChanged();

            ProdigyMXGroupContent groupContent = assignmentFacade.getGroupContent(newValue);
            ObservableList<ProdigyMXDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            delaysUnmodifiable.addListener(delayListener);

            // Sets the starting opacity, since the listener only reacts to later changes.
            double opacity = delaysUnmodifiable.isEmpty() ? 0.2 : 1;
            delayPlugin.setOpacity(opacity);
        }
    }

    @Override
    protected void onViewModeChanged() {
        super.onViewModeChanged();

        GroupFaderViewMode currentMode = getViewMode();
        // In SOURCES mode the plugin is visible and managed. In any other mode it is hidden and,
        // being unmanaged, takes no layout space.
        boolean present = Objects.equals(currentMode, GroupFaderViewMode.SOURCES);

        if (delayPlugin != null) {
            delayPlugin.setVisible(present);
            delayPlugin.setManaged(present);
        }

        // The window is resized to the content after every mode change, whether or not a plugin
        // exists.
        UndecoratedStage.resizeWindowFromNode(content);
    }

    protected void disposePlugins() {
        if (delayPlugin != null) {
            delayPlugin.dispose();
            delayPlugin = null;
        }
        // Removes whatever sits first in the content unless it is fadersPane, which is where the
        // delay plugin was inserted.
        if (!content.getChildren().isEmpty() && !Objects.equals(content.getChildren().get(0), fadersPane)) {
            content.getChildren().remove(0);
        }
    }
}
