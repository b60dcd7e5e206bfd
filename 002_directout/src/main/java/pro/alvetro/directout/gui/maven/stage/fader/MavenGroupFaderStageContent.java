/*
 * Extends the Prodigy group fader window for Maven groups by adding an equalizer plugin and a
 * delay plugin in front of the group faders. On every group change the plugins are disposed and
 * rebuilt for the new group. List listeners on the group's delays and FIR equalizers dim each
 * plugin while its list is empty. The plugins are shown only in the SOURCES view mode, and the
 * base class takes the fader pane, assignment facade and source fader from the build and resolve
 * hooks overridden here.
 */
package pro.alvetro.directout.gui.maven.stage.fader;

import java.util.Objects;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GroupSourceFader;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenGroupContent;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.gui.maven.dsp.plugins.delay.MavenDspDelayPlugin;
import pro.alvetro.directout.gui.maven.dsp.plugins.equalizer.MavenDspEqualizerPlugin;
import pro.alvetro.directout.gui.maven.fader.group.MavenGroupFaderWithPlugins;
import pro.alvetro.directout.gui.maven.fader.group.MavenGroupSourceFader;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupFaderStageContent;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupFaderStageContent extends ProdigyGroupFaderStageContent<MavenGroupChannelFX> {

    private MavenDspEqualizerPlugin equalizerPlugin;
    private MavenDspDelayPlugin delayPlugin;
    /**
     * Weak wrappers for the list listeners built in init. The lambdas themselves are kept alive by
     * storeStrongReference, because a WeakListChangeListener holds its listener only weakly.
     */
    private WeakListChangeListener<MavenDelayFacade> delayListener;
    private WeakListChangeListener<MavenFirEqualizerFacade> eqListener;

    public MavenGroupFaderStageContent(MavenGroupChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();
        // Sets opacity 0.2 while the group has no delays and 1 otherwise. It reads the delayPlugin
        // field, so it acts on whichever plugin is current when the list changes; the equalizer
        // listener below works the same way.
        ListChangeListener<MavenDelayFacade> delaysListener = c -> {
            while (c.next()) {
                double opacity = c.getList().isEmpty() ? 0.2 : 1;
                delayPlugin.setOpacity(opacity);
            }
        };
        storeStrongReference(delaysListener);
        delayListener = new WeakListChangeListener<>(delaysListener);
        ListChangeListener<MavenFirEqualizerFacade> eqsListener = c -> {
            while (c.next()) {
                double opacity = c.getList().isEmpty() ? 0.2 : 1;
                equalizerPlugin.setOpacity(opacity);
            }
        };
        storeStrongReference(eqsListener);
        eqListener = new WeakListChangeListener<>(eqsListener);
    }

    @Override
    protected ProdigyGroupFaderWithPlugins<MavenGroupChannelFX> buildFaderWithPlugins() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        return new MavenGroupFaderWithPlugins(virtualDeviceFX);
    }

    @Override
    protected GroupAssignmentFacade resolveGroupAssignmentFacade() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        return theFacade.getDspFacade().getGroupsAssignmentFacade();
    }

    @Override
    protected void onChildWindowComponentChanged(MavenGroupChannelFX oldValue, MavenGroupChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // When the assignment facade is already disposed, only the plugins are torn down and no
        // list listeners are touched.
        MavenGroupsAssignmentFacade groupsAssignmentFacade = (MavenGroupsAssignmentFacade) getGroupAssignmentFacade();
        if (groupsAssignmentFacade.isDisposed()) {
            disposePlugins();
            return;
        }
        // Removes the listeners from the old group's lists before the plugins are rebuilt, so
        // changes to that group no longer alter the new plugins' opacity.
        if (oldValue != null) {
            MavenGroupContent groupContent = groupsAssignmentFacade.getGroupContent(oldValue);
            ObservableList<MavenDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            ObservableList<MavenFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();
            delaysUnmodifiable.removeListener(delayListener);
            eqsUnmodifiable.removeListener(eqListener);
        }
        disposePlugins();
        if (newValue != null) {
            equalizerPlugin = new MavenDspEqualizerPlugin(newValue.getEqualizerFacade(), true, true);
            delayPlugin = new MavenDspDelayPlugin(newValue.getDelayFacade(), true, true);
            HBox pluginContainer = new HBox(1d, equalizerPlugin, delayPlugin);
            // Inserted at index 0 so the plugins sit before the faders. disposePlugins relies on
            // this position when it removes the container.
            content.getChildren().add(0, pluginContainer);
            // Applies the current view mode to the freshly built plugins and resizes the window to
            // fit.
            onViewModeChanged();
            MavenGroupContent groupContent = groupsAssignmentFacade.getGroupContent(newValue);
            ObservableList<MavenDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            delaysUnmodifiable.addListener(delayListener);
            ObservableList<MavenFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();
            eqsUnmodifiable.addListener(eqListener);
            // List listeners fire only on later changes, so the starting opacity is set directly
            // from the current list contents.
            delayPlugin.setOpacity(delaysUnmodifiable.isEmpty() ? 0.2d : 1);
            equalizerPlugin.setOpacity(eqsUnmodifiable.isEmpty() ? 0.2d : 1);
        }
    }

    @Override
    protected void onViewModeChanged() {
        super.onViewModeChanged();
        GroupFaderViewMode currentMode = getViewMode();
        // Plugins are visible and managed only in SOURCES mode. Unmanaged nodes take no layout
        // space, which lets the resize shrink the window. Null plugins, as left by disposePlugins,
        // are skipped.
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
        return new MavenGroupSourceFader();
    }

    @Override
    protected void disposePlugins() {
        if (equalizerPlugin != null) {
            equalizerPlugin.dispose();
            equalizerPlugin = null;
        }
        if (delayPlugin != null) {
            delayPlugin.dispose();
            delayPlugin = null;
        }
        // Removes the plugin container at index 0, but only when the first child is not
        // fadersPane. A call with no plugin container present therefore leaves the faders in
        // place.
        if (!content.getChildren().isEmpty() && !Objects.equals(content.getChildren().get(0), fadersPane)) {
            content.getChildren().remove(0);
        }
    }
}
