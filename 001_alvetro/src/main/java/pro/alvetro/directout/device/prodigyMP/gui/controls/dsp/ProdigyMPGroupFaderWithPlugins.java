/*
 * Shows a group channel with delay and equalizer plugins in the first two slots of the container.
 * On each channel change, the old group's list listeners are detached, the old plugins are
 * disposed and the slots are filled with spacers. New plugins are then built from the channel's
 * facades and placed in the slots. The plugins are dimmed while the group content has no delays or
 * equalizers, and are shown only in the classic view mode. Alt-clicking a plugin's snapshot
 * control pushes the toggled scope state to the same plugin on every other fader in scopeSetGroup.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp;

import java.util.ArrayList;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupContent;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.delay.ProdigyMPDspDelayPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.equalizer.ProdigyMPDspEqualizerPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPGroupFader;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.stage.group.ProdigyMPGroupBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGroupFaderWithPlugins
    extends ProdigyGroupFaderWithPlugins<ProdigyMPGroupChannelFX>
{
    /**
     * Opacity used for a plugin whose group holds no matching facades. Otherwise the plugin uses
     * 1.
     */
    public static final double PLUGIN_OPACITY = 0.2;

    private ProdigyMPDspEqualizerPlugin equalizerPlugin;
    private ProdigyMPDspDelayPlugin delayPlugin;
    /**
     * These are weak wrappers. The lambdas they wrap are kept alive through storeStrongReference,
     * so they stay registered only as long as the fader holds them.
     */
    private WeakListChangeListener<ProdigyMPDelayFacade> delayListener;
    private WeakListChangeListener<ProdigyMPFirEqualizerFacade> eqListener;

    public ProdigyMPGroupFaderWithPlugins(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX, 4, new ProdigyMPGroupFader());
    }

    public ProdigyMPGroupFaderWithPlugins(
        VirtualDeviceFX virtualDeviceFX,
        ProdigyMPGroupChannelFX channelFX)
    {
        super(virtualDeviceFX, 4, new ProdigyMPGroupFader(), channelFX);
    }

    @Override
    protected void init()
    {
        super.init();
        // Opens the group building window with a copy of all assigned members. Nothing happens
        // when the channel has no group content.
        groupAssign.setOnAction(event -> {
            ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMPGroupsAssignmentFacade
                .getInstance(virtualDeviceFX);
            ProdigyMPGroupChannelFX channelFX = getChannelFX();
            IGroupContent groupContent = groupsAssignmentFacade.getGroupContent(channelFX);
            if (groupContent == null)
            {
                return;
            }
            LayoutManager
                .openWindow(new ProdigyMPGroupBuildingElement(
                    virtualDeviceFX,
                    new ArrayList<>(groupContent.getAllAssignedMembers())),
                    getScene().getWindow());
        });
    }

    protected void initListeners()
    {
        // Each change recomputes opacity from the whole list size, not from the change itself. An
        // empty list gives 0.2 and any entry gives 1.
        var delaysListener = (ListChangeListener<ProdigyMPDelayFacade>)c -> {
            while (c.next())
            {
                delayPlugin.setOpacity(c.getList().size() == 0 ? PLUGIN_OPACITY : 1.D);
            }
        };
        // Without this strong reference, the weak wrapper alone would let the lambda be collected
        // and the updates would stop.
        storeStrongReference(delaysListener);
        delayListener = new WeakListChangeListener(delaysListener);
        var eqsListener = (ListChangeListener<ProdigyMPFirEqualizerFacade>)c -> {
            while (c.next())
            {
                equalizerPlugin.setOpacity(c.getList().size() == 0 ? PLUGIN_OPACITY : 1.D);
            }
        };
        storeStrongReference(eqsListener);
        eqListener = new WeakListChangeListener(eqsListener);
        // A click on the fader marks its channel as the selected group channel in the device home
        // registered for this device. The cast assumes that home is a ProdigyMPHome.
        setEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            ProdigyMPHome prodigyMPHome = (ProdigyMPHome)
                AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            prodigyMPHome.setSelectedGroupChannel(getChannelFX());
        });
    }

    @Override
    protected void onChannelFXChanged(ProdigyMPGroupChannelFX oldChannelFX,
        ProdigyMPGroupChannelFX newChannelFX)
    {
        // The order of the steps is as follows. Rebind the assign button's disabled state, detach
        // the listeners from the old group, dispose the old plugins, then build and wire the new
        // ones.
        super.onChannelFXChanged(oldChannelFX, newChannelFX);
        ProdigyMPGroupsAssignmentFacade groupAssignmentFacade = (ProdigyMPGroupsAssignmentFacade)getGroupAssignmentFacade();
        if (newChannelFX != null)
        {
            ProdigyMPGroupContent groupContent = (ProdigyMPGroupContent)groupAssignmentFacade
                .getGroupContent(newChannelFX);
            // The assign button is disabled only when channels, delays and equalizers are all
            // empty. The three lists are the binding's dependencies, so any change to them
            // recomputes it.
            BooleanBinding disable = Bindings.createBooleanBinding(() -> {
                    return groupContent.getChannelsUnmodifiable().isEmpty()
                        && groupContent.getDelaysUnmodifiable().isEmpty()
                        && groupContent.getEqsUnmodifiable().isEmpty();
                },
                groupContent.getChannelsUnmodifiable(),
                groupContent.getDelaysUnmodifiable(),
                groupContent.getEqsUnmodifiable());
            // Drops the binding made for the previous channel before binding to this group's
            // content.
            groupAssign.disableProperty().unbind();
            groupAssign.disableProperty().bind(disable);
        }
        if (oldChannelFX != null)
        {
            ProdigyMPGroupContent groupContent = (ProdigyMPGroupContent)groupAssignmentFacade
                .getGroupContent(oldChannelFX);
            ObservableList<ProdigyMPDelayFacade> delaysUnmodifiable = groupContent
                .getDelaysUnmodifiable();
            ObservableList<ProdigyMPFirEqualizerFacade> eqsUnmodifiable = groupContent
                .getEqsUnmodifiable();
            // Detaching the listeners stops the old group's list changes from touching the opacity
            // of the plugins that replace them.
            delaysUnmodifiable.removeListener(delayListener);
            eqsUnmodifiable.removeListener(eqListener);
        }
        // This runs even when the new channel is null. That leaves both slots holding spacers and
        // both plugin fields null.
        disposePlugins();
        if (newChannelFX != null)
        {
            ProdigyMPDspEqualizerPlugin newEqualizerPlugin = new ProdigyMPDspEqualizerPlugin(
                newChannelFX.getEqualizerFacade(),
                true,
                true);
            ProdigyMPDspDelayPlugin newDelayPlugin = new ProdigyMPDspDelayPlugin(
                newChannelFX.getDelayFacade(),
                true,
                true);
            equalizerPlugin = newEqualizerPlugin;
            delayPlugin = newDelayPlugin;
            // Slot 0 holds the delay and slot 1 the equalizer. List.set needs both indices to
            // exist already, which clearPluginSlots ensures.
            container.getChildren().set(0, newDelayPlugin);
            container.getChildren().set(1, newEqualizerPlugin);
            // Applies the current view mode to the new plugins, so they stay hidden unless the
            // mode is CLASSIC.
            onViewModeChanged();
            newEqualizerPlugin.addSnapshotMouseClickHandler(event -> {
                // The value is the inverse of this plugin's current full-scope state. For example,
                // if it is fully in scope, the value is false, and an alt-click clears the scope
                // on the others.
                boolean fullyInScopeSet = !newEqualizerPlugin.getSnapshotFacade()
                    .isFullyInScopeSet();
                if (event.isAltDown())
                {
                    for (ProdigyGroupFaderWithPlugins<ProdigyMPGroupChannelFX> fader : scopeSetGroup)
                    {
                        ProdigyMPGroupFaderWithPlugins groupFader = (ProdigyMPGroupFaderWithPlugins)fader;
                        // In the lambda, this is the enclosing fader, so the loop skips the fader
                        // that was clicked.
                        if (groupFader != this)
                        {
                            groupFader
                                .getEqualizerPlugin()
                                .getSnapshotFacade()
                                .setAllPropertiesTo(fullyInScopeSet);
                        }
                    }
                }
            });
            newDelayPlugin.addSnapshotMouseClickHandler(event -> {
                boolean fullyInScopeSet = !newDelayPlugin.getSnapshotFacade().isFullyInScopeSet();
                if (event.isAltDown())
                {
                    for (ProdigyGroupFaderWithPlugins<ProdigyMPGroupChannelFX> fader : scopeSetGroup)
                    {
                        ProdigyMPGroupFaderWithPlugins groupFader = (ProdigyMPGroupFaderWithPlugins)fader;
                        if (groupFader != this)
                        {
                            groupFader
                                .getDelayPlugin()
                                .getSnapshotFacade()
                                .setAllPropertiesTo(fullyInScopeSet);
                        }
                    }
                }
            });
            ProdigyMPGroupContent groupContent = (ProdigyMPGroupContent)groupAssignmentFacade.getGroupContent(newChannelFX);
            ObservableList<ProdigyMPDelayFacade> delaysUnmodifiable = groupContent
                .getDelaysUnmodifiable();
            ObservableList<ProdigyMPFirEqualizerFacade> eqsUnmodifiable = groupContent
                .getEqsUnmodifiable();
            delaysUnmodifiable.addListener(delayListener);
            eqsUnmodifiable.addListener(eqListener);
            // The list listeners react only to later changes, so the starting opacity is set here
            // from the current sizes.
            delayPlugin.setOpacity(delaysUnmodifiable.size() == 0 ? PLUGIN_OPACITY : 1.D);
            equalizerPlugin.setOpacity(eqsUnmodifiable.size() == 0 ? PLUGIN_OPACITY : 1.D);
        }
    }

    public ProdigyMPDspEqualizerPlugin getEqualizerPlugin()
    {
        return equalizerPlugin;
    }

    public ProdigyMPDspDelayPlugin getDelayPlugin()
    {
        return delayPlugin;
    }

    private void clearPluginSlots()
    {
        // Spacers keep exactly two children in slots 0 and 1, so the later set calls have indices
        // to replace.
        container.getChildren().set(0, GUIHelper.createSpacingV(1));
        container.getChildren().set(1, GUIHelper.createSpacingV(1));
    }

    private void disposePlugins()
    {
        // Each plugin is disposed and its field cleared, so a repeated call or a later
        // onViewModeChanged skips it.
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

    protected GroupAssignmentFacade getGroupAssignmentFacade()
    {
        return ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
    }

    protected void onViewModeChanged()
    {
        GroupFaderViewMode currentMode = getViewMode();
        // Plugins are visible and managed only in CLASSIC mode. Unmanaged plugins take no layout
        // space, and the window is then resized to fit the container.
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

    @Override
    public void dispose()
    {
        // The parent is disposed first, then the plugins are disposed and their slots are reset to
        // spacers.
        super.dispose();
        disposePlugins();
    }
}
