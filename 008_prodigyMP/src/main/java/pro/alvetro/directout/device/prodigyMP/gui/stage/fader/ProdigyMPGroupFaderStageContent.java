/*
 * Builds the child window for a Prodigy MP group fader and adds equalizer and delay plugin tiles
 * in front of the inherited faders pane. Whenever the group channel changes, the old tiles are
 * disposed and new ones are made from the new channel's facades. The tiles are dimmed to opacity
 * 0.2 while the group's delay or EQ list is empty, and the tiles are shown only in the SOURCES
 * view mode. The list listeners are moved from the old group content to the new one, and the
 * plugin tiles they act on are replaced at the same time.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.fader;

import java.util.Objects;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.scene.layout.HBox;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GroupSourceFader;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupContent;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPGroupFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.delay.ProdigyMPDspDelayPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.equalizer.ProdigyMPDspEqualizerPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPGroupSourceFader;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupFaderStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGroupFaderStageContent extends
    ProdigyGroupFaderStageContent<ProdigyMPGroupChannelFX> {

    private ProdigyMPDspEqualizerPlugin equalizerPlugin;
    private ProdigyMPDspDelayPlugin delayPlugin;
    /**
     * Weak wrappers around the lambdas from init; the lambdas themselves are passed to
     * storeStrongReference, because a WeakListChangeListener holds its listener only weakly.
     */
    private WeakListChangeListener<ProdigyMPDelayFacade> delayListener;
    private WeakListChangeListener<ProdigyMPFirEqualizerFacade> eqListener;

    public ProdigyMPGroupFaderStageContent(ProdigyMPGroupChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();
        // Acts on whatever delayPlugin is current when the list changes; the listener is added
        // only after the plugins exist. Example: removing the last delay leaves size 0, which
        // gives opacity 0.2.
        ListChangeListener<ProdigyMPDelayFacade> delaysListener = c -> {
            while (c.next()) {
                delayPlugin.setOpacity(c.getList().size() == 0 ? 0.2 : 1.0);
            }
        };
        storeStrongReference(delaysListener);
        this.delayListener = new WeakListChangeListener<>(delaysListener);

        ListChangeListener<ProdigyMPFirEqualizerFacade> eqsListener = c -> {
            while (c.next()) {
                equalizerPlugin.setOpacity(c.getList().size() == 0 ? 0.2 : 1.0);
            }
        };
        storeStrongReference(eqsListener);
        this.eqListener = new WeakListChangeListener<>(eqsListener);
    }

    @Override
    protected ProdigyGroupFaderWithPlugins<ProdigyMPGroupChannelFX> buildFaderWithPlugins() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        return new ProdigyMPGroupFaderWithPlugins(virtualDeviceFX);
    }

    @Override
    protected GroupAssignmentFacade resolveGroupAssignmentFacade() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        return ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMPGroupChannelFX oldValue, ProdigyMPGroupChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade =
            (ProdigyMPGroupsAssignmentFacade) getGroupAssignmentFacade();
        // Once the assignment facade is disposed, only the plugins are torn down; the listener
        // bookkeeping on the group content is skipped.
        if (groupsAssignmentFacade.isDisposed()) {
            disposePlugins();
            return;
        }
        if (oldValue != null) {
            ProdigyMPGroupContent groupContent =
                (ProdigyMPGroupContent) groupsAssignmentFacade.getGroupContent(oldValue);
            ObservableList<ProdigyMPDelayFacade> delaysUnmodifiable = groupContent
                .getDelaysUnmodifiable();
            ObservableList<ProdigyMPFirEqualizerFacade> eqsUnmodifiable = groupContent
                .getEqsUnmodifiable();
            delaysUnmodifiable.removeListener(delayListener);
            eqsUnmodifiable.removeListener(eqListener);
        }
        // Old tiles are removed before new ones are built, so the content never holds two plugin
        // containers.
        disposePlugins();
        if (newValue != null) {
            equalizerPlugin = new ProdigyMPDspEqualizerPlugin(newValue.getEqualizerFacade(), true, true);
            delayPlugin = new ProdigyMPDspDelayPlugin(newValue.getDelayFacade(), true, true);

            HBox pluginContainer = new HBox(1, equalizerPlugin, delayPlugin);
            // Index 0 places the plugin row ahead of the faders; disposePlugins depends on this
            // position to find the row again.
            content.getChildren().add(0, pluginContainer);

            // Applies the current view mode to the new tiles, because they would otherwise stay
            // visible outside SOURCES mode.
            onViewModeChanged();
            ProdigyMPGroupContent groupContent = (ProdigyMPGroupContent) groupsAssignmentFacade
                .getGroupContent(newValue);
            ObservableList<ProdigyMPDelayFacade> delaysUnmodifiable = groupContent
                .getDelaysUnmodifiable();
            delaysUnmodifiable.addListener(delayListener);
            ObservableList<ProdigyMPFirEqualizerFacade> eqsUnmodifiable = groupContent
                .getEqsUnmodifiable();
            eqsUnmodifiable.addListener(eqListener);
            // Opacity is set here because the listeners only react to later changes and not to the
            // lists' current size.
            delayPlugin.setOpacity(delaysUnmodifiable.size() == 0 ? 0.2 : 1.0);
            equalizerPlugin.setOpacity(eqsUnmodifiable.size() == 0 ? 0.2 : 1.0);
        }
    }

    @Override
    protected void onViewModeChanged() {
        super.onViewModeChanged();
        GroupFaderViewMode currentMode = getViewMode();
        // The plugin tiles are shown only in SOURCES mode. Setting managed to false as well means
        // the hidden tiles take no layout space, and the window is then resized to fit.
        boolean present = Objects.equals(currentMode, GroupFaderViewMode.SOURCES);
        if (equalizerPlugin != null) {
            equalizerPlugin.setVisible(present);
            equalizerPlugin.setManaged(present);
        }
        if (delayPlugin != null) {
            delayPlugin.setVisible(present);
            delayPlugin.setManaged(present);
        }
        UndecoratedStage.resizeWindowFromNode(content);
    }

    @Override
    protected GroupSourceFader buildGroupSourceFader() {
        return new ProdigyMPGroupSourceFader();
    }

    /**
     * Dispose of the DSP plugins and remove them from the pane, if they exist
     */
    protected void disposePlugins() {
        if (equalizerPlugin != null) {
            equalizerPlugin.dispose();
            equalizerPlugin = null;
        }
        if (delayPlugin != null) {
            delayPlugin.dispose();
            delayPlugin = null;
        }
        // The first child is removed only when it is not fadersPane, so if no plugin row was ever
        // added the faders are left in place.
        if (!content.getChildren().isEmpty() && !Objects.equals(content.getChildren().get(0), fadersPane)) {
            content.getChildren().remove(0);
        }
    }
}
