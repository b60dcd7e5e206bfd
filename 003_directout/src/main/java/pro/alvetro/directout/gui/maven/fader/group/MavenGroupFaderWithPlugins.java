/*
 * Shows a Maven group channel as a fader with a delay plugin and an FIR equalizer plugin, and
 * keeps both in step with the group's assigned content. When the channel changes,
 * onChannelFXChanged rebinds the assignment button and detaches list listeners from the old
 * group's content. It then disposes the old plugins, builds new ones into container slots 0 and 1,
 * and attaches the listeners to the new content. The listeners dim a plugin to PLUGIN_OPACITY
 * while its list of assigned delays or equalizers is empty. Plugins appear only in CLASSIC view
 * mode, and Alt-clicking a plugin's snapshot control pushes the new scope-set state to the other
 * faders in scopeSetGroup.
 */
package pro.alvetro.directout.gui.maven.fader.group;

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
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenGroupContent;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.dsp.plugins.delay.MavenDspDelayPlugin;
import pro.alvetro.directout.gui.maven.dsp.plugins.equalizer.MavenDspEqualizerPlugin;
import pro.alvetro.directout.gui.maven.stage.group.assignment.MavenGroupAssignmentBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupFaderWithPlugins extends ProdigyGroupFaderWithPlugins<MavenGroupChannelFX>
{
    /**
     * Opacity of a plugin whose list of assigned delays or equalizers is empty; 1.0 is used
     * otherwise.
     */
    public static final double PLUGIN_OPACITY = 0.2;

    private MavenDspEqualizerPlugin equalizerPlugin;
    private MavenDspDelayPlugin delayPlugin;

    /**
     * Created once in initListeners and reused for every channel: onChannelFXChanged removes them
     * from the old group's lists and adds them to the new group's lists.
     */
    private WeakListChangeListener<MavenDelayFacade> delayListener;
    private WeakListChangeListener<MavenFirEqualizerFacade> eqListener;

    public MavenGroupFaderWithPlugins(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX, 2, new MavenGroupFader());
    }

    public MavenGroupFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, MavenGroupChannelFX channelFX)
    {
        super(virtualDeviceFX, 2, new MavenGroupFader(), channelFX);
    }

    @Override
    protected void init()
    {
        super.init();

        // Opens the assignment window with a copy of the members currently assigned to this group,
        // so the window holds its own list rather than the group content's.
        groupAssign.setOnAction(event ->
        {
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenGroupsAssignmentFacade groupsAssignmentFacade = theFacade.getDspFacade().getGroupsAssignmentFacade();
            MavenGroupChannelFX channelFX = (MavenGroupChannelFX) getChannelFX();
            MavenGroupContent groupContent = groupsAssignmentFacade.getGroupContent(channelFX);

            LayoutManager.openWindow(
                    new MavenGroupAssignmentBuildingElement(virtualDeviceFX, new ArrayList<>(groupContent.getAllAssignedMembers())),
                    getScene().getWindow());
        });
    }

    @Override
    protected void initListeners()
    {
        ListChangeListener<MavenDelayFacade> delaysListener = c ->
        {
            // Each step of the change is visited as ListChangeListener requires, but the opacity
            // depends only on whether the whole list is empty, so every step gives the same value.
            // The delayPlugin field is read at run time, so the plugin currently shown is the one
            // updated.
            while (c.next())
            {
                double opacity = c.getList().isEmpty() ? PLUGIN_OPACITY : 1.0;
                delayPlugin.setOpacity(opacity);
            }
        };
        // WeakListChangeListener holds the lambda only weakly, so without this strong reference
        // the lambda could be garbage collected and the opacity would stop updating.
        storeStrongReference(delaysListener);
        delayListener = new WeakListChangeListener<>(delaysListener);

        ListChangeListener<MavenFirEqualizerFacade> eqsListener = c ->
        {
            while (c.next())
            {
                double opacity = c.getList().isEmpty() ? PLUGIN_OPACITY : 1.0;
                equalizerPlugin.setOpacity(opacity);
            }
        };
        storeStrongReference(eqsListener); // Strongly reference the lambda
        eqListener = new WeakListChangeListener<>(eqsListener);

        // When this fader is clicked, set selected group channel for its device
        setEventHandler(MouseEvent.MOUSE_CLICKED, event ->
        {
            // The home is looked up by device in the service's home map, and the cast needs it to
            // be a BasicMavenHome.
            BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            home.setSelectedGroupChannel((MavenGroupChannelFX) getChannelFX());
        });
    }

    @Override
    protected void onChannelFXChanged(MavenGroupChannelFX oldChannelFX, MavenGroupChannelFX newChannelFX)
    {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);

        MavenGroupsAssignmentFacade groupAssignmentFacade = (MavenGroupsAssignmentFacade) getGroupAssignmentFacade();

        // The assignment button is disabled while the new group has no channels, delays or
        // equalizers assigned. The binding recomputes whenever any of the three lists changes. If
        // newChannelFX is null, the previous binding stays in place.
        if (newChannelFX != null)
        {
            MavenGroupContent groupContent = groupAssignmentFacade.getGroupContent(newChannelFX);
            BooleanBinding disable = Bindings.createBooleanBinding(() ->
                            groupContent.getChannelsUnmodifiable().isEmpty()
                                    && groupContent.getDelaysUnmodifiable().isEmpty()
                                    && groupContent.getEqsUnmodifiable().isEmpty(),
                    groupContent.getChannelsUnmodifiable(),
                    groupContent.getDelaysUnmodifiable(),
                    groupContent.getEqsUnmodifiable()
            );

            groupAssign.disableProperty().unbind();
            groupAssign.disableProperty().bind(disable);
        }

        // Listeners come off the old group's lists before the plugins are disposed, so later
        // changes to the old group no longer reach this fader.
        if (oldChannelFX != null)
        {
            MavenGroupContent groupContent = groupAssignmentFacade.getGroupContent(oldChannelFX);
            ObservableList<MavenDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            ObservableList<MavenFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();
            delaysUnmodifiable.removeListener(delayListener);
            eqsUnmodifiable.removeListener(eqListener);
        }

        // Also fills slots 0 and 1 with spacers, which remain there if the new channel is null.
        disposePlugins();

        if (newChannelFX != null)
        {
            MavenDspEqualizerPlugin newEqualizerPlugin = new MavenDspEqualizerPlugin(newChannelFX.getEqualizerFacade(), true, true);
            MavenDspDelayPlugin newDelayPlugin = new MavenDspDelayPlugin(newChannelFX.getDelayFacade(), true, true);

            this.equalizerPlugin = newEqualizerPlugin;
            this.delayPlugin = newDelayPlugin;

            // The delay plugin takes slot 0 and the equalizer slot 1. onViewModeChanged then
            // applies the current mode's visibility to the new plugins, which are visible by
            // default as JavaFX nodes.
            container.getChildren().set(0, newDelayPlugin);
            container.getChildren().set(1, newEqualizerPlugin);
            onViewModeChanged();

            // Set click handler for scope set for this plugin
            newEqualizerPlugin.addSnapshotMouseClickHandler(event ->
            {
                // The value is the opposite of this plugin's scope-set state when the handler
                // runs. With Alt held, every other fader in scopeSetGroup has its equalizer
                // snapshot set wholly to that value, and this fader is skipped. The cast assumes
                // each member is a MavenGroupFaderWithPlugins.
                boolean fullyInScopeSet = !newEqualizerPlugin.getSnapshotFacade().isFullyInScopeSet();
                if (event.isAltDown())
                {
                    for (ProdigyGroupFaderWithPlugins<MavenGroupChannelFX> fader : scopeSetGroup)
                    {
                        MavenGroupFaderWithPlugins groupFader = (MavenGroupFaderWithPlugins) fader;
                        if (groupFader == this)
                        {
                            continue;
                        }
                        groupFader.getEqualizerPlugin().getSnapshotFacade().setAllPropertiesTo(fullyInScopeSet);
                    }
                }
            });

            newDelayPlugin.addSnapshotMouseClickHandler(event ->
            {
                // Same as the equalizer handler, applied to the delay snapshots of the other
                // faders.
                boolean fullyInScopeSet = !newDelayPlugin.getSnapshotFacade().isFullyInScopeSet();
                if (event.isAltDown())
                {
                    for (ProdigyGroupFaderWithPlugins<MavenGroupChannelFX> fader : scopeSetGroup)
                    {
                        MavenGroupFaderWithPlugins groupFader = (MavenGroupFaderWithPlugins) fader;
                        if (groupFader == this)
                        {
                            continue;
                        }
                        groupFader.getDelayPlugin().getSnapshotFacade().setAllPropertiesTo(fullyInScopeSet);
                    }
                }
            });

            MavenGroupContent groupContent = groupAssignmentFacade.getGroupContent(newChannelFX);
            ObservableList<MavenDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            ObservableList<MavenFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();
            delaysUnmodifiable.addListener(delayListener);
            eqsUnmodifiable.addListener(eqListener);

            // The listeners react only to later changes, so the opacity for the lists' current
            // contents is set here. For example, no assigned delays gives the delay plugin 0.2.
            delayPlugin.setOpacity(delaysUnmodifiable.isEmpty() ? PLUGIN_OPACITY : 1.0);
            equalizerPlugin.setOpacity(eqsUnmodifiable.isEmpty() ? PLUGIN_OPACITY : 1.0);
        }
    }

    @Override
    protected GroupAssignmentFacade getGroupAssignmentFacade()
    {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getGroupsAssignmentFacade();
    }

    @Override
    protected void onViewModeChanged()
    {
        GroupFaderViewMode currentMode = getViewMode();
        // Plugins show only in CLASSIC mode; setting managed to false as well takes them out of
        // layout so they use no space. The null checks cover calls made before a channel is set or
        // after disposal. The window is then resized to fit the container.
        boolean present = Objects.equals(currentMode, GroupFaderViewMode.CLASSIC);

        if (equalizerPlugin != null)
        {
            equalizerPlugin.setVisible(present);
            equalizerPlugin.setManaged(present);
        }

        if (delayPlugin != null)
        {
            delayPlugin.setVisible(present);
            delayPlugin.setManaged(present);
        }

        UndecoratedStage.resizeWindowFromNode(container);
    }

    public MavenDspEqualizerPlugin getEqualizerPlugin()
    {
        return equalizerPlugin;
    }

    public MavenDspDelayPlugin getDelayPlugin()
    {
        return delayPlugin;
    }

    /**
     * List.set replaces rather than inserts, so slots 0 and 1 must already exist in container;
     * spacers keep both indices filled between channels.
     */
    private void clearPluginSlots()
    {
        container.getChildren().set(0, GUIHelper.createSpacingV(1d));
        container.getChildren().set(1, GUIHelper.createSpacingV(1d));
    }

    /**
     * Fields are nulled after disposal, so onViewModeChanged and later calls skip the disposed
     * plugins.
     */
    private void disposePlugins()
    {
        if (equalizerPlugin != null)
        {
            equalizerPlugin.dispose();
            equalizerPlugin = null;
        }
        if (delayPlugin != null)
        {
            delayPlugin.dispose();
            delayPlugin = null;
        }
        clearPluginSlots();
    }

    @Override
    public void dispose()
    {
        super.dispose();
        disposePlugins();
    }
}
