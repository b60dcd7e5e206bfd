/*
 * Builds the content of a group spill window: the group's own fader with plugins on the left, and
 * a horizontally pannable strip of compact source faders on the right, one for each channel
 * assigned to the group. When the window's group channel changes, a weak invalidation listener
 * moves from the old group's channel list to the new one, and the view mode property is bound to
 * the channel's view mode. Each change to the list is submitted to a run-once runner that calls
 * updateSources. updateSources reconciles the source fader array on a background Service, then
 * lays out the strip on the FX thread. The strip is shown only outside CLASSIC mode and only when
 * the group has sources. init builds the listeners, faders and panes that the channel-change
 * handler, tab methods and dispose all use.
 */
package pro.alvetro.directout.gui.prodigy.fader.spill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GroupSourceFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class ProdigyGroupFaderStageContent<C extends ProdigyGroupChannelFX>
        extends FaderStageContent<C> {

    // =================================================================================================================
    // CONSTANTS

    private static final int NUM_FADERS_MAX = 48;
    /**
     * Gap between source fader skins in the sources component. The component's gap is also reused
     * as the width of the right-hand spacer.
     */
    private static final double GAP_CANVAS = 5;
    /**
     * Upper bound on the canvas width. The scroll pane's maximum adds both spacers to it, and
     * wider strips are reached by panning.
     */
    private static final double WIDTH_CANVAS_MAX = 1075.0;
    /**
     * These three keys map one-to-one onto the three GroupFaderViewMode values, in both
     * getSelectedTabKeys and setSelectedTabKeys.
     */
    private static final TabKey TAB_KEY_CLASSIC = ProdigyTabNames.Util.Group.CLASSIC;
    private static final TabKey TAB_KEY_SOURCES = ProdigyTabNames.Util.Group.SOURCES;
    private static final TabKey TAB_KEY_SOURCES_COMPACT = ProdigyTabNames.Util.Group.SOURCES_COMPACT;

    // =================================================================================================================
    // MEMBERS - ABSTRACT OBJECTS

    protected ProdigyGroupFaderWithPlugins<C> faderWithPlugins;

    // =================================================================================================================
    // MEMBERS - GUI ELEMENTS

    protected VBox content;
    protected OutputMultiselection multiselection;
    protected HBox sourcesContainer;
    /**
     * One fader per channel in the group, in list order. updateSources replaces the array whenever
     * its length changes. Its length drives the strip's width, its height and whether it is
     * visible.
     */
    protected GroupSourceFader[] sourceFaders;

    // =================================================================================================================
    // MEMBERS - DATA OBJECTS

    protected ReadOnlyObjectWrapper<GroupFaderViewMode> viewMode;

    // =================================================================================================================
    // MEMBERS - MISCELLANEIOUS

    protected InvalidationListener listChangeListener;
    /**
     * This weak wrapper is what gets registered on group channel lists, so a list does not keep
     * this content alive. The strong listChangeListener field keeps the wrapped listener reachable
     * for as long as this content exists.
     */
    protected WeakInvalidationListener weakListChangeListener;

    // =================================================================================================================
    // MEMBERS - ABSTRACT GUI ELEMENTS

    protected CenterComponent sourcesComponent;
    protected HBox fadersPane;
    /**
     * Hidden and unmanaged by onViewModeChanged in CLASSIC mode or when there are no sources, so
     * it takes no layout space.
     */
    private ScrollPane sourcesScrollPane;

    // =================================================================================================================
    // CONSTRUCTORS

    protected ProdigyGroupFaderStageContent(C buildingElement) {
        super(buildingElement);

        ProdigyColorHelper.apply(this);
    }

    // =================================================================================================================
    // INIT

    protected void init() {
        removeTitleBarContent();
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.GROUP_SPILL_STAGE);

        // MODEL
        faderWithPlugins = this.buildFaderWithPlugins();
        // Starts empty so that updateSources and onViewModeChanged can read a length before any
        // sources have loaded.
        sourceFaders = new GroupSourceFader[0];
        // The invalidated override runs onViewModeChanged on every change of the value, including
        // changes that arrive through the binding to the channel's view mode.
        viewMode = new ReadOnlyObjectWrapper<GroupFaderViewMode>(GroupFaderViewMode.CLASSIC) {
            @Override
            protected void invalidated() {
                super.invalidated();
                ProdigyGroupFaderStageContent.this.onViewModeChanged();
            }
        };

        // MISCELLANEOUS
        listChangeListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            // The id is this content's hash code, so every submission from the same window carries
            // the same id.
            @Override
            public Integer getRunOnceRunnableId() {
                return ProdigyGroupFaderStageContent.this.hashCode();
            }

            @Override
            public void run() {
                ProdigyGroupFaderStageContent.this.updateSources();
            }
        }, 100);
        // Only this weak wrapper is added to or removed from channel lists; the strong listener
        // field stays private to this object.
        weakListChangeListener = new WeakInvalidationListener(listChangeListener);

        // GUI - components
        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
        // The device home for this window's virtual device is passed to the multiselection, which
        // covers only the single group fader.
        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        this.multiselection = new OutputMultiselection(home, new RegularFader[]{faderWithPlugins.getFader()}, faderWithPlugins.getFader().getContainer());
        this.sourcesComponent = new CenterComponent(GAP_CANVAS, Orientation.HORIZONTAL);
        double spacingLeft = 11.55;
        // The right spacer is as wide as the component's gap, so the last fader gets the same
        // margin as the space between faders.
        double spacingRight = this.sourcesComponent.getGap();
        this.sourcesContainer = new HBox(GUIHelper.createSpacingH(spacingLeft), this.sourcesComponent , GUIHelper.createSpacingH(spacingRight));
        // Bottom alignment keeps the source faders level with the foot of the pane when the pane
        // is taller than the strip.
        this.sourcesContainer.setAlignment(Pos.BOTTOM_CENTER);
        this.sourcesScrollPane = new ScrollPane(this.sourcesContainer);
        GUIHelper.addStyleClass(this.sourcesScrollPane, "edge-to-edge");
        this.sourcesScrollPane.setStyle("-fx-background: -alvetro-group-color;");
        this.sourcesScrollPane.setPadding(Insets.EMPTY);
        this.sourcesScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        this.sourcesScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        // Both scrollbars are off, so dragging (panning) is the only way to scroll the strip.
        this.sourcesScrollPane.setPannable(true);
        // Caps the pane at the canvas maximum plus both spacers; content wider than this must be
        // panned.
        this.sourcesScrollPane.setMaxWidth(WIDTH_CANVAS_MAX + spacingLeft + spacingRight);
        this.sourcesScrollPane.setFitToWidth(true);
        this.sourcesScrollPane.setFitToHeight(true);

        // Group fader first, sources after it, so the sources appear to the right.
        this.fadersPane = new HBox(faderWithPlugins, this.sourcesScrollPane);
        this.content = new VBox(this.fadersPane);
        this.setContent(this.content, ChildStageContent.ContentPos.CENTER);

        // miscellaneous
        ProdigyGroupFader fader = faderWithPlugins.getFader();
        fader.setExternalWindow(true);
        fader.toggleViewModeBtn(true);
    }

    // =================================================================================================================
    // CODE: ChildStageContent

    protected void onChildWindowComponentChanged(C oldValue, C newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        GroupAssignmentFacade groupAssignmentFacade = this.getGroupAssignmentFacade();

        // Clean up old value if applicable.
        if (oldValue != null) {
            // Detaches the listener from the previous group's channel list so that its changes no
            // longer refresh this window.
            IGroupContent groupContent = groupAssignmentFacade.getGroupContent(oldValue);
            ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();
            channelsUnmodifiable.removeListener(weakListChangeListener);
        }

        // Set up new value, if applicable.
        if (newValue != null) {
            faderWithPlugins.setChannelFX(newValue);
            // Binding makes this property follow the channel's view mode. A JavaFX bind on an
            // already bound property drops the earlier binding, so switching channels rebinds
            // cleanly.
            this.viewModeProperty().bind(newValue.viewModeProperty());
            IGroupContent groupContent = groupAssignmentFacade.getGroupContent(newValue);
            ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();
            // The listener is registered before the immediate refresh, so the sources show without
            // waiting for the first list change.
            channelsUnmodifiable.addListener(weakListChangeListener);
            this.updateSources();
        }
    }

    // =================================================================================================================
    // CODE: Other functions

    private void updateSources() {
        // A fresh Service is created on each call. Its task runs off the FX thread and reconciles
        // sourceFaders with a snapshot of the group's channels, reusing existing faders where it
        // can.
        Service<Void> service = new Service<>() {
            @Override
            protected Task<Void> createTask() {
                Task<Void> voidTask = new Task<>() {
                    @Override
                    protected Void call() {
                        // The clear is posted to the FX thread before rebuilding. The new skins
                        // are added only in the succeeded handler.
                        ThreadHelper.moveToFXThread(() -> sourcesComponent.clearSkins());
                        GroupAssignmentFacade groupAssignmentFacade = getGroupAssignmentFacade();
                        C theChannel = getChildWindowComponent();
                        IGroupContent groupContent = groupAssignmentFacade.getGroupContent(theChannel);
                        ObservableList<ChannelFX> channels = groupContent.getChannelsUnmodifiable();
                        // Copies the list so that the loops below index a stable snapshot.
                        ArrayList<ChannelFX> sourcesList = new ArrayList<>(channels);
                        if (sourcesList.size() != sourceFaders.length) {
                            // Example: 5 faders and 3 channels give a diff of 2. Faders 0 to 2 are
                            // reassigned, 3 and 4 are disposed, and the array is cut to length 3.
                            int diff = StrictMath.abs(sourcesList.size() - sourceFaders.length);

                            if (sourcesList.size() < sourceFaders.length) {
                                // We have fewer channel FX than faders. Dispose the superfluous sources.
                                for (int i = 0; i < sourceFaders.length; i++) {
                                    if (i < sourcesList.size()) {
                                        // Re-use fader by assigning a new channel.
                                        ChannelFX channel = sourcesList.get(i);
                                        sourceFaders[i].setChannelFX(channel);
                                    } else {
                                        sourceFaders[i].dispose();
                                    }
                                }
                                sourceFaders = Arrays.copyOf(sourceFaders, sourceFaders.length - diff);
                            } else {
                                // Growing with copyOf pads the new slots with null. For example, 2
                                // faders and 4 channels give length 4, with slots 2 and 3 built
                                // fresh and every slot then given its channel.
                                sourceFaders = Arrays.copyOf(sourceFaders, sourceFaders.length + diff);
                                for (int i = 0; i < sourcesList.size(); i++) {
                                    ChannelFX channel = sourcesList.get(i);
                                    // Check if we need to build a new fader. Otherwise, re-use it by assigning it a new channel.
                                    if (sourceFaders[i] == null) {
                                        GroupSourceFader fader = buildGroupSourceFader();
                                        sourceFaders[i] = fader;
                                    }
                                    sourceFaders[i].setChannelFX(channel);
                                }
                            }
                        } else {
                            // Same number of sources: re-assign the channels in case they changed.
                            for (int i = 0; i < sourceFaders.length; i++) {
                                // The lengths match, so each index has both a fader and a channel.
                                sourceFaders[i].setChannelFX(sourcesList.get(i));
                            }
                        }
                        return null;
                    }
                };
                return voidTask;
            }
        };
        // If the task throws, its exception is printed and the succeeded handler does not run, so
        // the layout is not updated.
        service.exceptionProperty().addListener((observable, oldValue, newValue) -> newValue.printStackTrace());
        service.setOnSucceeded(event -> Platform.runLater(() -> {
            // Width is 17.5 per fader plus one gap between each neighbouring pair. With a gap of
            // 5, four faders give 4*17.5 + 3*5 = 85.
            double width = sourceFaders.length * 17.5 + ((sourceFaders.length) - 1) * this.sourcesComponent.getGap();
            this.sourcesComponent.setPrefWidth(width);
            // Height is fixed at 302 whenever there is at least one fader.
            double height = sourceFaders.length == 0 ? 0 : 302;
            this.sourcesComponent.setPrefHeight(height);
            this.sourcesComponent.addSkins(sourceFaders);
            this.sourcesComponent.requestRedraw();
            // Visibility is re-evaluated here because the fader count may have moved to or from
            // zero.
            onViewModeChanged();
            UndecoratedStage.resizeWindowFromNode(this);
        }));
        service.start();
    }

    // =================================================================================================================
    // CODE: Tabs

    @Override
    public TabKey[] getSelectedTabKeys() {
        C theChannel = getChildWindowComponent();
        // Without a channel there is no mode, so no tab is reported.
        if (theChannel == null) {
            return new TabKey[0];
        }
        GroupFaderViewMode viewMode = theChannel.getViewMode();

        // A switch expression over an enum must cover every constant, so each mode yields exactly
        // one key.
        TabKey theMode = switch (viewMode) {
            case CLASSIC -> TAB_KEY_CLASSIC;
            case SOURCES -> TAB_KEY_SOURCES;
            case SOURCES_COMPACT -> TAB_KEY_SOURCES_COMPACT;
        };

        return new TabKey[]{theMode};
    }

    @Override
    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        return CompletableFuture.runAsync(() -> {
            // Only the first key is used. An empty array or an unrecognised key leaves the mode
            // unchanged.
            if (keys.length == 0) {
                return;
            }
            ThreadHelper.moveToFXThread(() -> {
                TabKey tabKey = keys[0];
                GroupFaderViewMode toSet = null;
                if (Objects.equals(tabKey, TAB_KEY_CLASSIC)) {
                    toSet = GroupFaderViewMode.CLASSIC;
                } else if (Objects.equals(tabKey, TAB_KEY_SOURCES)) {
                    toSet = GroupFaderViewMode.SOURCES;
                } else if (Objects.equals(tabKey, TAB_KEY_SOURCES_COMPACT)) {
                    toSet = GroupFaderViewMode.SOURCES_COMPACT;
                }

                if (toSet == null) {
                    return;
                }
                C theChannel = getChildWindowComponent();
                if (theChannel == null) {
                    return;
                }
                // Writes the channel's mode, which reaches this content's viewMode through the
                // binding and then triggers onViewModeChanged.
                theChannel.setViewMode(toSet);
            });
        });
    }

    // =================================================================================================================
    // CODE: Dispose

    @Override
    public void dispose() {
        super.dispose();

        // Clears the window's channel before the faders are disposed. In
        // onChildWindowComponentChanged, a null new value runs only the removal of the old group's
        // listener.
        this.setChildWindowComponent(null);

        faderWithPlugins.dispose();
        multiselection.dispose();
    }

    // =================================================================================================================
    // CODE: Other functions

    protected void onViewModeChanged() {
        GroupFaderViewMode currentMode = this.getViewMode();
        // The strip is present only outside CLASSIC mode and only with at least one source.
        boolean present = !Objects.equals(currentMode, GroupFaderViewMode.CLASSIC) && sourceFaders.length != 0;
        sourcesScrollPane.setVisible(present);
        sourcesScrollPane.setManaged(present);
        // Setting managed to false removes the strip from layout, so the window can shrink to the
        // remaining content.
        UndecoratedStage.resizeWindowFromNode(this.content);
    }

    // =================================================================================================================
    // CODE: Getters & Setters

    public ReadOnlyObjectWrapper<GroupFaderViewMode> viewModeProperty() {
        return viewMode;
    }

    public GroupFaderViewMode getViewMode() {
        return viewMode.get();
    }

    // =================================================================================================================
    // CODE: Abstract functions

    protected abstract GroupSourceFader buildGroupSourceFader();

    /**
     * Called once from init. The returned fader also backs the multiselection.
     */
    protected abstract ProdigyGroupFaderWithPlugins<C> buildFaderWithPlugins();

    /**
     * Used to look up a channel's group content, both on the FX thread and inside the background
     * task in updateSources.
     */
    protected abstract GroupAssignmentFacade getGroupAssignmentFacade();

}
