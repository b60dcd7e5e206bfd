/*
 * Builds a spill window for one group channel: the group's main fader with its plugins sits on the
 * left, and a pannable strip of small source faders sits on the right, one per channel assigned to
 * the group. When the window's channel changes, a weak listener is moved from the old group's
 * channel list to the new one, and this content's view mode is bound to the channel's view mode.
 * List changes are submitted to the run-once executor and lead to updateSources, which runs a
 * background service that rebuilds the source fader array on the FX thread and then sizes the
 * strip. The strip is visible only outside CLASSIC mode and only when there is at least one
 * source. Subclasses supply the main fader, the source fader factory and the group assignment
 * facade.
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

import org.apache.logging.log4j.LogManager;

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

public abstract class ProdigyGroupFaderStageContent<C extends ProdigyGroupChannelFX> extends FaderStageContent<C> {

    private static final int NUM_FADERS_MAX = 48;
    /**
     * Gap handed to the sources CenterComponent, which places it between neighbouring source
     * faders.
     */
    private static final double GAP_CANVAS = 5.d;
    /**
     * Upper width of the source canvas; the scroll pane adds both side spacers to it, e.g. 1075 +
     * 11.55 + 5 = 1091.55 with the default gap.
     */
    private static final double WIDTH_CANVAS_MAX = 1075.d;

    private static final TabKey TAB_KEY_CLASSIC = ProdigyTabNames.Util.Group.CLASSIC;
    private static final TabKey TAB_KEY_SOURCES = ProdigyTabNames.Util.Group.SOURCES;
    private static final TabKey TAB_KEY_SOURCES_COMPACT = ProdigyTabNames.Util.Group.SOURCES_COMPACT;

    protected ProdigyGroupFaderWithPlugins<C> faderWithPlugins;
    protected VBox content;
    protected OutputMultiselection multiselection;
    protected HBox sourcesContainer;
    /**
     * Holds one fader per current source, in list order; updates reuse existing slots and dispose
     * only the surplus, so faders survive list changes that keep the count.
     */
    protected GroupSourceFader[] sourceFaders;
    /**
     * Each invalidation runs onViewModeChanged, so changes that arrive through the channel binding
     * also update strip visibility.
     */
    protected ReadOnlyObjectWrapper<GroupFaderViewMode> viewMode;
    protected InvalidationListener listChangeListener;
    /**
     * The weak wrapper is what gets registered on group channel lists, so those lists do not keep
     * this content reachable; the strong listener field keeps the wrapped listener alive for as
     * long as this object lives.
     */
    protected WeakInvalidationListener weakListChangeListener;
    protected CenterComponent sourcesComponent;
    protected HBox fadersPane;

    private ScrollPane sourcesScrollPane;
    private GroupAssignmentFacade groupAssignmentFacade;
    /**
     * The most recently started update; a new update cancels it if it is still running.
     */
    private Service<Void> updateSourcesService;
    /**
     * Volatile because it is read on the service's worker thread and by the run-once runnable, not
     * only on the FX thread.
     */
    private volatile boolean disposed;

    protected ProdigyGroupFaderStageContent(final C buildingElement) {
        super(buildingElement);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        // Resetting these here makes init leave the content non-disposed, with no update in
        // flight.
        disposed = false;
        updateSourcesService = null;
        // A null facade is allowed; every later path checks it and then does nothing.
        groupAssignmentFacade = this.resolveGroupAssignmentFacade();
        removeTitleBarContent();
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.GROUP_SPILL_STAGE);
        faderWithPlugins = buildFaderWithPlugins();
        // Starts empty so onViewModeChanged and dispose can read its length before the first
        // update.
        sourceFaders = new GroupSourceFader[0];
        viewMode = new ReadOnlyObjectWrapper<GroupFaderViewMode>(GroupFaderViewMode.CLASSIC) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onViewModeChanged();
            }
        };
        // Each invalidation submits a runnable whose id is taken from this content's hashCode,
        // together with a 100 ms argument, rather than calling updateSources directly.
        listChangeListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {

            @Override
            public Integer getRunOnceRunnableId() {
                return ProdigyGroupFaderStageContent.this.hashCode();
            }

            @Override
            public void run() {
                // The runnable may fire after dispose, so the flag is checked when it runs, not
                // when it is submitted.
                if (!disposed) {
                    updateSources();
                }
            }
        }, 100L);
        weakListChangeListener = new WeakInvalidationListener(listChangeListener);
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        DeviceHome deviceHome = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        // The multiselection covers only the main fader; source faders are not part of it.
        multiselection = new OutputMultiselection(deviceHome, new RegularFader[]{faderWithPlugins.getFader()},
                faderWithPlugins.getFader().getContainer());
        sourcesComponent = new CenterComponent(GAP_CANVAS, Orientation.HORIZONTAL);
        // The right spacer uses the component's own gap, so the last source fader keeps the same
        // distance from the edge as from its neighbour.
        double spacingLeft = 11.55d;
        double spacingRight = sourcesComponent.getGap();
        sourcesContainer = new HBox(
                GUIHelper.createSpacingH(spacingLeft),
                sourcesComponent,
                GUIHelper.createSpacingH(spacingRight)
        );
        sourcesContainer.setAlignment(Pos.BOTTOM_CENTER);
        sourcesScrollPane = new ScrollPane(sourcesContainer);
        GUIHelper.addStyleClass(sourcesScrollPane, "edge-to-edge");
        sourcesScrollPane.setStyle("-fx-background: -alvetro-group-color;");
        sourcesScrollPane.setPadding(Insets.EMPTY);
        sourcesScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        sourcesScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        sourcesScrollPane.setPannable(true);
        // Beyond this width the strip is panned by dragging, since both scrollbars are turned off.
        sourcesScrollPane.setMaxWidth(WIDTH_CANVAS_MAX + spacingLeft + spacingRight);
        sourcesScrollPane.setFitToWidth(true); // Centers the source faders below the main fader
        sourcesScrollPane.setFitToHeight(true);
        fadersPane = new HBox(faderWithPlugins, sourcesScrollPane);
        content = new VBox(fadersPane);
        setContent(content, ChildStageContent.ContentPos.CENTER);
        // The raw cast is needed to reach the external window and view mode button settings of the
        // group fader.
        ProdigyGroupFader<ProdigyGroupChannelFX> fader = (ProdigyGroupFader)faderWithPlugins.getFader();
        fader.setExternalWindow(true);
        fader.toggleViewModeBtn(true);
    }

    @Override
    protected void onChildWindowComponentChanged(final C oldValue, final C newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        IGroupContent groupContent;
        // Detaching does not check the disposed flag, so the old group's list loses the listener
        // even while the window is being disposed.
        if (oldValue != null && groupAssignmentFacade != null && !groupAssignmentFacade.isDisposed()) {
            groupContent = groupAssignmentFacade.getGroupContent(oldValue);
            if (groupContent != null) {
                groupContent.getChannelsUnmodifiable().removeListener(weakListChangeListener);
            }
        }
        if (!disposed && newValue != null && groupAssignmentFacade != null && !groupAssignmentFacade.isDisposed()) {
            faderWithPlugins.setChannelFX(newValue);
            // JavaFX bind replaces any earlier binding, so after a channel switch the view mode
            // follows only the new channel.
            viewModeProperty().bind(newValue.viewModeProperty());
            groupContent = groupAssignmentFacade.getGroupContent(newValue);
            if (groupContent != null) {
                groupContent.getChannelsUnmodifiable().addListener(weakListChangeListener);
                // Runs one update straight away, so the strip shows the new group without waiting
                // for its list to change.
                updateSources();
            }
        }
    }

    private void updateSources() {
        // JavaFX requires a Service to be created and started on the FX thread, so calls from
        // other threads are re-posted there.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(this::updateSources);
            return;
        }
        if (!disposed && groupAssignmentFacade != null && !groupAssignmentFacade.isDisposed()) {
            // Cancelling lets a superseded update stop at its next check instead of rebuilding the
            // strip twice.
            if (updateSourcesService != null && updateSourcesService.isRunning()) {
                updateSourcesService.cancel();
            }
            Service<Void> service = new Service<Void>() {
                @Override
                protected Task<Void> createTask() {
                    return new Task<Void>() {
                        @Override
                        protected Void call() {
                            // Security checks
                            if (disposed || isCancelled() || groupAssignmentFacade.isDisposed()) {
                                return null;
                            }
                            // Logic
                            ThreadHelper.moveToFXThread(() -> {
                                // Security checks
                                if (disposed || isCancelled() || groupAssignmentFacade.isDisposed()) {
                                    return;
                                }
                                // Logic
                                sourcesComponent.clearSkins();
                                // Skins are cleared before the channel lookup, so a missing
                                // channel or group leaves the strip empty rather than stale.
                                C channel = getChildWindowComponent();
                                if (channel == null) {
                                    return;
                                }
                                IGroupContent groupContent = groupAssignmentFacade.getGroupContent(channel);
                                if (groupContent == null) {
                                    return;
                                }
                                ObservableList<ChannelFX> channels = groupContent.getChannelsUnmodifiable();
                                // Resize the fader array to the number of sources
                                ArrayList<ChannelFX> sourcesList = new ArrayList<>(channels);
                                // Shrinking disposes the tail before truncating; with 5 faders and
                                // 3 sources, indexes 3 and 4 are disposed and the array is cut to
                                // 3. Growing pads with nulls, e.g. 3 to 5 leaves slots 3 and 4
                                // null for the loop below.
                                if (sourcesList.size() < sourceFaders.length) {
                                    for (int i = sourcesList.size(); i < sourceFaders.length; i++) {
                                        sourceFaders[i].dispose();
                                    }
                                    sourceFaders = Arrays.copyOf(sourceFaders, sourcesList.size());
                                } else if (sourcesList.size() > sourceFaders.length) {
                                    sourceFaders = Arrays.copyOf(sourceFaders, sourcesList.size());
                                }
                                // Assign each source to a fader, building missing ones
                                for (int i = 0; i < sourcesList.size(); i++) {
                                    // Cancellation is checked again for each source, since a long
                                    // list can outlive a newer update request.
                                    if (disposed || isCancelled() || groupAssignmentFacade.isDisposed()) {
                                        return;
                                    }
                                    ChannelFX source = sourcesList.get(i);
                                    // Only empty slots get a new fader; existing ones are simply
                                    // pointed at the source now at their index.
                                    if (sourceFaders[i] == null) {
                                        sourceFaders[i] = buildGroupSourceFader();
                                    }
                                    sourceFaders[i].setChannelFX(source);
                                }
                            });
                            // Return
                            return null;
                        }
                    };
                }
            };
            // Service handlers run on the FX thread; the width is fader count times 17.5 plus the
            // gaps between them, e.g. 4 faders with gap 5 give 4 × 17.5 + 3 × 5 = 85.
            service.setOnSucceeded(event -> {
                // Security checks
                if (disposed || groupAssignmentFacade.isDisposed()) {
                    return;
                }
                // Logic
                double width = (sourceFaders.length * 17.5d) +
                        (sourceFaders.length - 1) * sourcesComponent.getGap();
                sourcesComponent.setPrefWidth(width);
                // Zero height for an empty group keeps the strip from reserving space.
                double height = sourceFaders.length == 0 ? 0.d : 302.d;
                sourcesComponent.setPrefHeight(height);
                sourcesComponent.addSkins(sourceFaders);
                sourcesComponent.requestRedraw();
                // The source count may have crossed zero, which changes whether the strip is
                // visible.
                onViewModeChanged();
                UndecoratedStage.resizeWindowFromNode(this);
            });
            // Failures are only logged as warnings; the strip keeps whatever it showed before.
            service.setOnFailed(event -> {
                // Security checks
                if (disposed || service.getException() == null) {
                    return;
                }
                // Logic
                LogManager.getLogger().warn("Unable to update group sources", service.getException());
            });
            // Logic
            updateSourcesService = service;
            service.start();
        }
    }

    @Override
    public TabKey[] getSelectedTabKeys() {
        // The tab is read from the channel's view mode, not from this content's bound copy; with
        // no channel, no tab is selected.
        C theChannel = getChildWindowComponent();
        if (theChannel == null) {
            return new TabKey[0];
        }
        GroupFaderViewMode viewMode = theChannel.getViewMode();
        // The switch covers all three modes, so each mode maps to exactly one tab key.
        TabKey theMode = switch (viewMode) {
            case CLASSIC -> TAB_KEY_CLASSIC;
            case SOURCES -> TAB_KEY_SOURCES;
            case SOURCES_COMPACT -> TAB_KEY_SOURCES_COMPACT;
        };
        return new TabKey[] { theMode };
    }

    @Override
    public Future<Void> setSelectedTabKeys(final TabKey... keys) {
        // Only the first key counts; an empty array, an unknown key or a missing channel leaves
        // the mode unchanged.
        return CompletableFuture.runAsync(() -> {
            // Security checks
            if (keys.length == 0) {
                return;
            }
            // Logic
            ThreadHelper.moveToFXThread(() -> {
                // Get the mode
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
                // Logic
                C theChannel = getChildWindowComponent();
                if (theChannel == null) {
                    return;
                }
                // The mode is set on the channel, and the binding made when the channel was
                // attached carries it into this content.
                theChannel.setViewMode(toSet);
            });
        });
    }

    @Override
    public void dispose() {
        // Security checks
        if (disposed) {
            return;
        }
        // The flag is set first so that pending runnables, tasks and handlers stop at their
        // checks.
        disposed = true;
        // Logic
        if (updateSourcesService != null) {
            updateSourcesService.cancel();
            updateSourcesService = null;
        }
        // Clearing the channel goes through the change handler, which removes the list listener
        // from the current group.
        setChildWindowComponent(null);
        for (GroupSourceFader sourceFader : sourceFaders) {
            if (sourceFader != null) {
                sourceFader.dispose();
            }
        }
        sourceFaders = new GroupSourceFader[0];
        // Plugins are disposed before the fader that hosts them.
        disposePlugins();
        faderWithPlugins.dispose();
        multiselection.dispose();
        // Super call (dispose), AFTER the
        // cleanup logic
        super.dispose();
    }

    /**
     * Visible and managed are switched together, so a hidden strip also gives up its layout space;
     * SOURCES mode with zero sources still hides it.
     */
    protected void onViewModeChanged() {
        GroupFaderViewMode currentMode = getViewMode();
        boolean present = !Objects.equals(currentMode, GroupFaderViewMode.CLASSIC) && sourceFaders.length != 0;
        sourcesScrollPane.setVisible(present);
        sourcesScrollPane.setManaged(present);
        autosize();
        // The window is resized after autosize so it fits the new layout, growing or shrinking
        // with the strip.
        UndecoratedStage.resizeWindowFromNode(content);
    }

    public ReadOnlyObjectWrapper<GroupFaderViewMode> viewModeProperty() {
        return viewMode;
    }

    public GroupFaderViewMode getViewMode() {
        return viewMode.get();
    }

    /**
     * Once a channel is attached the property is bound, and JavaFX rejects setting a bound
     * property, so mode changes then go through the channel.
     */
    public void setViewMode(GroupFaderViewMode viewMode) {
        this.viewMode.set(viewMode);
    }

    /**
     * Called for each empty slot while sources are assigned, on the FX thread.
     */
    protected abstract GroupSourceFader buildGroupSourceFader();

    /**
     * Called once per init; the result becomes the left part of the window and the only member of
     * the multiselection.
     */
    protected abstract ProdigyGroupFaderWithPlugins<C> buildFaderWithPlugins();

    /**
     * Called once per init; returning null turns off every source update.
     */
    protected abstract GroupAssignmentFacade resolveGroupAssignmentFacade();

    protected final GroupAssignmentFacade getGroupAssignmentFacade() {
        return groupAssignmentFacade;
    }

    /**
     * No-op by default; dispose calls it after the source faders are released and before the main
     * fader is disposed.
     */
    protected void disposePlugins() {

    }

    public RegularFader<?> getTheFader() {
        return faderWithPlugins.getFader();
    }

    public ProdigyGroupFaderWithPlugins<C> getFaderWithPlugins() {
        return faderWithPlugins;
    }

}
