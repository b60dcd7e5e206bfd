/*
 * Wraps an AceGroupFader with two plugin slots in the container: delay at child index 0 and FIR
 * equalizer at index 1. Both plugins are thrown away and rebuilt inside onChannelFXChanged. That
 * happens on a real channel change, when the floating-objects flag is invalidated, and when the
 * plugin-type-to-consumer map changes, because each plugin takes the flag and its click runnable
 * only when it is constructed. A plugin is dimmed to PLUGIN_OPACITY while the group has no
 * assigned delays or equalizers, and weak list listeners keep that dimming current. The
 * group-assign button is disabled while the group has no members, delays or equalizers. Clicking
 * this fader selects its channel in the device's home view.
 */
package pro.alvetro.directout.gui.ace.fader.group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.WeakListChangeListener;
import javafx.collections.WeakMapChangeListener;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupContent;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.plugin.base.AceDspPlugin;
import pro.alvetro.directout.gui.ace.dsp.plugin.delay.AceDspDelayPlugin;
import pro.alvetro.directout.gui.ace.dsp.plugin.equalizer.AceDspEqualizerPlugin;
import pro.alvetro.directout.gui.ace.stage.group.assignment.AceGroupAssignmentBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroupFaderWithPlugins extends ProdigyGroupFaderWithPlugins<AceGroupChannelFX> {

    /**
     * Opacity for a plugin whose group has nothing of its kind assigned; otherwise 1.
     */
    public static final double PLUGIN_OPACITY = 0.2;

    private AceDspEqualizerPlugin equalizerPlugin;
    private AceDspDelayPlugin delayPlugin;

    /**
     * The same weak wrapper instance is used when adding and removing, so removal from an old
     * group's list matches the registration. The lambdas behind these wrappers are kept strongly
     * through storeStrongReference.
     */
    private WeakListChangeListener<AceDelayFacade> delayListener;
    private WeakListChangeListener<AceFirEqualizerFacade> eqListener;
    private Consumer<AceDspPlugin> onPluginClicked;
    /**
     * Starts as true. Any change rebuilds the plugins, because the flag is passed into their
     * constructors.
     */
    private ReadOnlyBooleanWrapper hasFloatingObjects;
    /**
     * Consumers are keyed by plugin type. A registered consumer becomes that plugin's click
     * runnable the next time the plugins are built.
     */
    private ObservableMap<AceData.PluginType, Consumer<AceDspPlugin>> pluginToConsumerMap;

    public AceGroupFaderWithPlugins(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 2, new AceGroupFader());
    }

    public AceGroupFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, AceGroupChannelFX channelFX) {
        super(virtualDeviceFX, 2, new AceGroupFader(), channelFX);
    }

    public AceGroupFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, AceGroupFader fader) {
        // Reuses the given fader and starts on whatever channel it already holds.
        super(virtualDeviceFX, 2, fader, fader.getChannelFX());
    }

    @Override
    protected void init() {
        super.init();

        hasFloatingObjects = new ReadOnlyBooleanWrapper(true) {
            @Override
            protected void invalidated() {
                super.invalidated();

                AceGroupChannelFX channelFX = getChannelFX();
                if(channelFX==null) {
                    return;
                }
                // Passing the same channel as both old and new detaches the list listeners and
                // attaches them again. It also rebuilds both plugins with the new flag value.
                onChannelFXChanged(channelFX, channelFX);
            }
        };

        // Every constructor passes an AceGroupFader to super, so this cast holds as long as
        // getFader returns that instance.
        AceGroupFader groupFader = (AceGroupFader) getFader();
        // The inner fader's property becomes bound to this one. Change the value through
        // setHasFloatingObjects here, since JavaFX refuses a direct set on a bound property.
        groupFader.hasFloatingObjectsProperty().bind(hasFloatingObjectsProperty());

        pluginToConsumerMap = FXCollections.observableMap(new HashMap<>());
        pluginToConsumerMap.addListener(new WeakMapChangeListener<>(change -> {
            AceGroupChannelFX channelFX = getChannelFX();
            if(channelFX==null) {
                return;
            }
            // Any put or removal in the map rebuilds the plugins, so a newly registered consumer
            // takes effect at once.
            onChannelFXChanged(channelFX, channelFX);
        }));

        groupAssign.setOnAction(event -> {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceGroupsAssignmentFacade groupsAssignmentFacade = theFacade.getDspFacade().getGroupsAssignmentFacade();
            AceGroupChannelFX channelFX = getChannelFX();
            AceGroupContent groupContent = groupsAssignmentFacade.getGroupContent(channelFX);

            // A copy of all assigned members is handed to the assignment window, so the window's
            // list does not alias the group content.
            LayoutManager.openWindow(new AceGroupAssignmentBuildingElement(virtualDeviceFX, new ArrayList<>(groupContent.getAllAssignedMembers())), getScene().getWindow());
        });
    }

    @Override
    protected void initListeners() {
        ListChangeListener<AceDelayFacade> delaysListener = c -> {
            while(c.next()) {
                // Only whether the list is empty after the change matters, so every change step
                // produces the same opacity. For example, removing the last delay gives 0.2, and
                // adding one gives 1.
                double opacity = c.getList().isEmpty() ? PLUGIN_OPACITY : 1d;
                delayPlugin.setOpacity(opacity);
            }
        };
        storeStrongReference(delaysListener);
        delayListener = new WeakListChangeListener<>(delaysListener);

        ListChangeListener<AceFirEqualizerFacade> eqsListener = c -> {
            while(c.next()) {
                double opacity = c.getList().isEmpty() ? PLUGIN_OPACITY : 1d;
                equalizerPlugin.setOpacity(opacity);
            }
        };
        storeStrongReference(eqsListener);
        eqListener = new WeakListChangeListener<>(eqsListener);

        // The home for this device must be an AceHome held in the service's device map.
        setEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AceHome home = (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            AceGroupChannelFX sideChannel = getChannelFX();
            home.setSelectedGroupChannel(sideChannel);
        });
    }

    public ReadOnlyBooleanWrapper hasFloatingObjectsProperty() {
        return hasFloatingObjects;
    }

    public boolean hasFloatingObjects() {
        return hasFloatingObjects.get();
    }

    /**
     * A value that equals the current one does not invalidate the property, so no rebuild happens.
     * For example, setting true while it is already true does nothing.
     */
    public void setHasFloatingObjects(boolean hasFloatingObjects) {
        this.hasFloatingObjects.set(hasFloatingObjects);
    }

    @Override
    protected void onChannelFXChanged(AceGroupChannelFX oldChannelFX, AceGroupChannelFX newChannelFX) {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);

        // The cast holds because the getGroupAssignmentFacade override below returns the
        // groups-assignment facade.
        AceGroupsAssignmentFacade groupAssignmentFacade = (AceGroupsAssignmentFacade) getGroupAssignmentFacade();

        if(newChannelFX!=null) {
            // disable assign-button if no member, delay or equalizer assigned
            AceGroupContent groupContent = groupAssignmentFacade.getGroupContent(newChannelFX);
            // The button is disabled only while all three lists are empty, and the binding
            // recomputes when any of them changes. For example, one assigned equalizer with no
            // channels or delays enables the button.
            BooleanBinding disable = Bindings.createBooleanBinding(() -> groupContent.getChannelsUnmodifiable().isEmpty() && groupContent.getDelaysUnmodifiable().isEmpty() && groupContent.getEqsUnmodifiable().isEmpty(), groupContent.getChannelsUnmodifiable(), groupContent.getDelaysUnmodifiable(), groupContent.getEqsUnmodifiable());
            groupAssign.disableProperty().unbind();
            groupAssign.disableProperty().bind(disable);
        }

        // Detaching from the old group's lists stops its changes from dimming the new plugins.
        // When the old and new channels are the same, the listeners are added again below, so they
        // are never registered twice.
        if(oldChannelFX!=null) {
            AceGroupContent groupContent = groupAssignmentFacade.getGroupContent(oldChannelFX);
            if(groupContent!=null) {
                ObservableList<AceDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
                ObservableList<AceFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();

                delaysUnmodifiable.removeListener(delayListener);
                eqsUnmodifiable.removeListener(eqListener);
            }
        }

        // Plugins are always disposed first, so a null new channel leaves both slots holding
        // spacers.
        disposePlugins();
        if(newChannelFX!=null) {
            Consumer<AceDspPlugin> consumer = pluginToConsumerMap.get(AceData.PluginType.DELAY);
            // With no consumer registered for DELAY, the plugin gets a null runnable. The consumer
            // is captured now, so a later registration relies on the map listener to rebuild.
            Runnable runnable = consumer!=null ? () -> consumer.accept(delayPlugin) : null;
            delayPlugin = new AceDspDelayPlugin(newChannelFX.getDelayFacade(), true, true, hasFloatingObjects(), runnable);
            // set replaces the child at index 0, which clearPluginSlots has already filled with a
            // spacer.
            container.getChildren().set(0, delayPlugin);

            Consumer<AceDspPlugin> equalizerConsumer = pluginToConsumerMap.get(AceData.PluginType.FIR_EQUALIZER);
            Runnable equalizerRunnable = equalizerConsumer!=null ? () -> equalizerConsumer.accept(equalizerPlugin) : null;
            equalizerPlugin = new AceDspEqualizerPlugin(newChannelFX.getEqualizerFacade(), true, true, hasFloatingObjects(), equalizerRunnable);
            container.getChildren().set(1, equalizerPlugin);

            // Applies the current view mode's visibility to the fresh plugins and resizes the
            // window.
            onViewModeChanged();

            // A final local is captured because the field is replaced on the next rebuild. The
            // handlers must act on the plugin they were attached to.
            AceDspEqualizerPlugin newEqualizerPlugin = equalizerPlugin;
            newEqualizerPlugin.addSnapshotMouseClickHandler(event -> {
                // The target state is the opposite of the plugin's current full scope state. With
                // Alt held, that state is pushed to the equalizer of every other fader in
                // scopeSetGroup. Inside the lambda, this still means the enclosing fader, so the
                // fader itself is skipped.
                boolean fullyInScopeSet = !newEqualizerPlugin.getSnapshotFacade().isFullyInScopeSet();
                if(event.isAltDown()) {
                    for(ProdigyGroupFaderWithPlugins<AceGroupChannelFX> fader : scopeSetGroup) {
                        AceGroupFaderWithPlugins groupFader = (AceGroupFaderWithPlugins) fader;
                        if(groupFader == this) {
                            continue;
                        }
                        AceDspEqualizerPlugin eq = groupFader.getEqualizerPlugin();
                        eq.getSnapshotFacade().setAllPropertiesTo(fullyInScopeSet);
                    }
                }
            });
            newEqualizerPlugin.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if(onPluginClicked!=null) {
                    onPluginClicked.accept(newEqualizerPlugin);
                }
            });

            AceDspDelayPlugin newDelayPlugin = delayPlugin;
            newDelayPlugin.addSnapshotMouseClickHandler(event -> {
                // Same Alt rule as for the equalizer, applied to the other faders' delay plugins.
                boolean fullyInScopeSet = !newDelayPlugin.getSnapshotFacade().isFullyInScopeSet();
                if(event.isAltDown()) {
                    for(ProdigyGroupFaderWithPlugins<AceGroupChannelFX> fader : scopeSetGroup) {
                        AceGroupFaderWithPlugins groupFader = (AceGroupFaderWithPlugins) fader;
                        if(groupFader == this) {
                            continue;
                        }
                        AceDspDelayPlugin delay = groupFader.getDelayPlugin();
                        delay.getSnapshotFacade().setAllPropertiesTo(fullyInScopeSet);
                    }
                }
            });
            newDelayPlugin.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if(onPluginClicked!=null) {
                    onPluginClicked.accept(newDelayPlugin);
                }
            });

            AceGroupContent groupContent = groupAssignmentFacade.getGroupContent(newChannelFX);

            ObservableList<AceDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            ObservableList<AceFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();

            delaysUnmodifiable.addListener(delayListener);
            eqsUnmodifiable.addListener(eqListener);

            // Sets the initial dimming, because the list listeners fire only on later changes.
            delayPlugin.setOpacity(delaysUnmodifiable.isEmpty() ? PLUGIN_OPACITY : 1d);
            equalizerPlugin.setOpacity(eqsUnmodifiable.isEmpty() ? PLUGIN_OPACITY : 1d);
        }
    }

    /**
     * The handler is read at click time, so replacing it affects plugins that already exist.
     */
    public void setOnPluginClicked(Consumer<AceDspPlugin> onPluginClicked) {
        this.onPluginClicked = onPluginClicked;
    }

    public void registerPluginCallable(AceData.PluginType forType, Consumer<AceDspPlugin> consumer) {
        pluginToConsumerMap.put(forType, consumer);
    }

    @Override
    protected GroupAssignmentFacade getGroupAssignmentFacade() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        return dspFacade.getGroupsAssignmentFacade();
    }

    @Override
    protected void onViewModeChanged() {
        GroupFaderViewMode currentMode = getViewMode();

        // Only CLASSIC mode shows the plugins. In other modes they are hidden and unmanaged, so
        // they take no layout space.
        boolean present = Objects.equals(currentMode, GroupFaderViewMode.CLASSIC);

        if(equalizerPlugin!=null) {
            equalizerPlugin.setVisible(present);
            equalizerPlugin.setManaged(present);
        }

        if(delayPlugin!=null) {
            delayPlugin.setVisible(present);
            delayPlugin.setManaged(present);
        }

        // Resizes the enclosing window to fit the container after the plugin visibility changes.
        UndecoratedStage.resizeWindowFromNode(container);
    }

    /**
     * Returns null while no channel is set or between a dispose and the next rebuild.
     */
    public AceDspEqualizerPlugin getEqualizerPlugin() {
        return equalizerPlugin;
    }

    public AceDspDelayPlugin getDelayPlugin() {
        return delayPlugin;
    }

    private void clearPluginSlots() {
        // Spacers keep children 0 and 1 present, because List.set would throw on an index that
        // does not exist.
        container.getChildren().set(0, GUIHelper.createSpacingV(1.0));
        container.getChildren().set(1, GUIHelper.createSpacingV(1.0));
    }

    /**
     * Each plugin is disposed and then set to null, so getters and onViewModeChanged never see a
     * disposed plugin.
     */
    private void disposePlugins() {
        if(equalizerPlugin!=null) {
            equalizerPlugin.dispose();
            equalizerPlugin = null;
        }

        if(delayPlugin!=null) {
            delayPlugin.dispose();
            delayPlugin = null;
        }
        clearPluginSlots();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Runs after the superclass cleanup, and leaves both slots holding spacers.
        disposePlugins();
    }
}
