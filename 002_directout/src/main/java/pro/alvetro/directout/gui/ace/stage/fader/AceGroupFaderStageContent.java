/*
 * Group fader child window for ACE group channels. For the current group, an equalizer tile and a
 * delay tile sit ahead of the faders. Each tile is dimmed to 0.2 opacity while the group has no
 * assigned equalizers or delays. The tiles are shown only in the SOURCES view mode. On a channel
 * change, the listeners are detached from the old group's lists, the old tiles are disposed, and
 * new tiles and listeners are set up for the new group. If the assignment facade has been
 * disposed, the tiles are only disposed.
 */
package pro.alvetro.directout.gui.ace.stage.fader;

import java.util.Objects;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.scene.layout.HBox;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GroupSourceFader;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupContent;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.gui.ace.dsp.plugin.delay.AceDspDelayPlugin;
import pro.alvetro.directout.gui.ace.dsp.plugin.equalizer.AceDspEqualizerPlugin;
import pro.alvetro.directout.gui.ace.fader.group.AceGroupFaderWithPlugins;
import pro.alvetro.directout.gui.ace.fader.group.AceGroupSourceFader;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupFaderStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroupFaderStageContent extends ProdigyGroupFaderStageContent<AceGroupChannelFX> {

    private AceDspEqualizerPlugin equalizerPlugin;
    private AceDspDelayPlugin delayPlugin;
    /**
     * Weak wrappers kept in fields so the same instances can be removed from the old group's lists
     * on a channel change.
     */
    private WeakListChangeListener<AceDelayFacade> delayListener;
    private WeakListChangeListener<AceFirEqualizerFacade> eqListener;


    public AceGroupFaderStageContent(AceGroupChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();

        // Each change recomputes the opacity from the whole list: empty gives 0.2, otherwise 1.
        // Iterating with c.next() is required by the ListChangeListener contract.
        ListChangeListener<AceDelayFacade> delaysListener = c -> {
            while(c.next()) {
                double opacity = c.getList().isEmpty() ? 0.2 : 1d;
                delayPlugin.setOpacity(opacity);
            }
        };
        // A WeakListChangeListener only weakly references its target. The stored strong reference
        // keeps the lambda alive, so updates do not stop once it would otherwise be garbage
        // collected.
        storeStrongReference(delaysListener);
        delayListener = new WeakListChangeListener<>(delaysListener);

        ListChangeListener<AceFirEqualizerFacade> eqsListener = c -> {
            while(c.next()) {
                double opacity = c.getList().isEmpty() ? 0.2 : 1d;
                equalizerPlugin.setOpacity(opacity);
            }
        };
        storeStrongReference(eqsListener);
        eqListener = new WeakListChangeListener<>(eqsListener);
    }

    @Override
    protected ProdigyGroupFaderWithPlugins<AceGroupChannelFX> buildFaderWithPlugins() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        return new AceGroupFaderWithPlugins(virtualDeviceFX);
    }

    @Override
    protected GroupAssignmentFacade resolveGroupAssignmentFacade() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        return theFacade.getDspFacade().getGroupsAssignmentFacade();
    }

    @Override
    protected void onChildWindowComponentChanged(AceGroupChannelFX oldValue, AceGroupChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // The cast relies on resolveGroupAssignmentFacade returning the ACE groups-assignment
        // facade. Once that facade is disposed, the tiles are dropped and no listener work is
        // done.
        AceGroupsAssignmentFacade groupsAssignmentFacade = (AceGroupsAssignmentFacade) getGroupAssignmentFacade();
        if (groupsAssignmentFacade.isDisposed()) {
            disposePlugins();
            return;
        }

        if (oldValue != null) {
            // Detaching uses the same wrapper instances that were added for the old group.
            AceGroupContent groupContent = groupsAssignmentFacade.getGroupContent(oldValue);
            ObservableList<AceDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            ObservableList<AceFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();
            delaysUnmodifiable.removeListener(delayListener);
            eqsUnmodifiable.removeListener(eqListener);
        }

        // The old tiles are always disposed before new ones are built, so at most one tile
        // container is inserted ahead of the faders.
        disposePlugins();
        if (newValue != null) {
            equalizerPlugin = new AceDspEqualizerPlugin(newValue.getEqualizerFacade(), true, true);
            delayPlugin = new AceDspDelayPlugin(newValue.getDelayFacade(), true, true);
            HBox pluginContainer = new HBox(1d, equalizerPlugin, delayPlugin);
            // Inserted at index 0, ahead of the faders. disposePlugins later removes index 0 when
            // it is not fadersPane. onViewModeChanged then applies the current visibility to the
            // new tiles.
            content.getChildren().add(0, pluginContainer);
            onViewModeChanged();


            AceGroupContent groupContent = groupsAssignmentFacade.getGroupContent(newValue);
            ObservableList<AceDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            delaysUnmodifiable.addListener(delayListener);
            ObservableList<AceFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();
            eqsUnmodifiable.addListener(eqListener);
            // The initial opacity is set directly because the list listeners react only to later
            // changes. For example, a group with no delays starts with a delay tile at 0.2.
            delayPlugin.setOpacity(delaysUnmodifiable.isEmpty() ? 0.2 : 1d);
            equalizerPlugin.setOpacity(eqsUnmodifiable.isEmpty() ? 0.2 : 1d);
        }
    }

    @Override
    protected void onViewModeChanged() {
        super.onViewModeChanged();

        GroupFaderViewMode currentMode = getViewMode();
        // The tiles are visible only in SOURCES mode. Hidden tiles are also unmanaged, so they
        // take no layout space, and the window is then resized to the content.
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
        return new AceGroupSourceFader();
    }

    @Override
    protected void disposePlugins() {
        // The fields are nulled so repeated calls and onViewModeChanged skip tiles that are
        // already disposed.
        if (equalizerPlugin != null) {
            equalizerPlugin.dispose();
            equalizerPlugin = null;
        }
        if (delayPlugin != null) {
            delayPlugin.dispose();
            delayPlugin = null;
        }

        // The first child is removed only when it is not the faders pane, which is where the tile
        // container sits after insertion.
        if (!content.getChildren().isEmpty() && !Objects.equals(content.getChildren().get(0), fadersPane)) {
            content.getChildren().remove(0);
        }
    }

}
