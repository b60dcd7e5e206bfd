/*
 * Shows a horizontally scrolling row of source faders for a 64x64 matrix bus, one for each source
 * marked as assigned. When the bus facade changes, its sources replace an observable list whose
 * extractor reports assignment changes, and a filtered view of the assigned sources schedules a
 * delayed rebuild. The rebuild runs in a background Service that reuses, disposes or creates fader
 * containers. On success, the FX thread puts the containers in the box, refreshes the rectangle
 * multiselection and resizes the window. observableSources is created in init, so init must have
 * run before onChildWindowComponentChanged.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.spill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.layout.stage.spill.SpillStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXDSPMatrixSourceFader;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXMatrixSourceFaderContainer;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXSpillStageContent extends SpillStageContent<ProdigyMXMatrix64x64BusFacade> {
    public static final double MAX_WIDTH = 1000d;
    /**
     * Fixed content height: the title bar plus 20 plus 321; ProdigyMXSpillStage binds both its min
     * and max height to this value.
     */
    public static final double THE_HEIGHT = TITLE_BAR_HEIGHT + 20 + 321;

    private ProdigyMXMatrix64x64BusFacade busFacade;
    private InvalidationListener updateFadersListener;
    /**
     * Containers in display order, where index i shows the i-th assigned source after a resizing
     * rebuild; the array is replaced through Arrays.copyOf rather than resized in place.
     */
    private ProdigyMXMatrixSourceFaderContainer[] faders;
    private InputMultiselection multiselection;
    private ScrollPane theScrollPane;
    private FilteredList<ProdigyMXMatrixSourceChannelFX> assignedSources;
    private ObservableList<ProdigyMXMatrixSourceChannelFX> observableSources;
    private HBox fadersBox;

    public ProdigyMXSpillStageContent(ProdigyMXMatrix64x64BusFacade spillFacade) {
        super(spillFacade);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();

        setMaxWidth(MAX_WIDTH);
        setMinWidth(110.71875);

        GUIHelper.setPrefHeight(this, THE_HEIGHT);

        // Coalesces rapid assignment changes into a single fader rebuild
        updateFadersListener = (observable) -> {
            // The id is Objects.hash of this instance, so every submission from one content shares
            // a key while other spill contents use their own.
            RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    return Objects.hash(ProdigyMXSpillStageContent.this);
                }

                @Override
                public void run() {
                    updateFaders();
                }
            }, 100);
        };

        // The extractor makes the list fire an update whenever a source's assigned property
        // changes, not only when sources are added or removed; without it, the filter would not
        // re-check a source that flips.
        observableSources = FXCollections.observableArrayList(source -> new Observable[]{source.assignedProperty()});
        // FilteredList re-applies the predicate on those updates, so it holds the assigned sources
        // in bus-list order.
        assignedSources = new FilteredList<>(observableSources, ProdigyMXMatrixSourceChannelFX::isAssigned);
        assignedSources.addListener(updateFadersListener);

        fadersBox = new HBox();
        // Starting with an empty array makes the first rebuild with sources take the growth branch
        // and create every container.
        faders = new ProdigyMXMatrixSourceFaderContainer[0];

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);

        StackPane rectContainer = new StackPane();
        // The rectangle layer sits above the scroll pane, and turning off pick-on-bounds lets
        // clicks in its empty area reach the faders beneath.
        rectContainer.setPickOnBounds(false);

        // Starts with no faders; updateMultiselection fills it after each rebuild.
        multiselection = new InputMultiselection(home, new RegularFader[0], null, new GUIComponent[0]);
        multiselection.setRectangleContainer(rectContainer);

        theScrollPane = new ScrollPane(fadersBox);
        theScrollPane.setFitToWidth(true);
        // The faders sit in one row and the height is fixed, so only horizontal scrolling is
        // offered.
        theScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        theScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);

        StackPane stackPane = new StackPane(theScrollPane);
        stackPane.setPadding(new Insets(5));

        // Later StackPane children are drawn on top, so the selection rectangles overlay the
        // faders.
        StackPane content = new StackPane(stackPane, rectContainer);

        setContent(content, ChildStageContent.ContentPos.CENTER);
    }

    private void updateFaders() {
        Service<Void> service = new Service<>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<>() {
                    @Override
                    protected Void call() {
                        // Scene graph changes are handed to the FX thread through ThreadHelper
                        // instead of being made on this background thread.
                        ThreadHelper.moveToFXThread(() -> fadersBox.getChildren().clear());

                        // A snapshot of the filtered list keeps the size fixed for this pass even
                        // if assignments change meanwhile.
                        List<ProdigyMXMatrixSourceChannelFX> sources = new ArrayList<>(assignedSources);

                        if (sources.size() != faders.length) {
                            int diff = StrictMath.abs(sources.size() - faders.length);

                            // Shrink: with 5 containers and 3 sources, containers 0 to 2 get
                            // sources 0 to 2, containers 3 and 4 are disposed, and copyOf keeps 5
                            // - 2 = 3.
                            if (sources.size() < faders.length) {
                                for (int i = 0; i < faders.length; i++) {
                                    if (i < sources.size()) {
                                        ProdigyMXMatrixSourceChannelFX channelFX = sources.get(i);
                                        faders[i].setChannelFX(channelFX);
                                    } else {
                                        faders[i].dispose();
                                    }
                                }

                                faders = Arrays.copyOf(faders, faders.length - diff);
                            } else {
                                // Grow: copyOf pads with nulls, so 2 containers and 5 sources give
                                // length 5 with slots 2 to 4 null; the loop reuses slots 0 and 1
                                // and fills the null slots with new containers.
                                faders = Arrays.copyOf(faders, faders.length + diff);

                                // One Panpot array, sized to the new length, is shared by every
                                // container created in this pass.
                                Panpot[] panpots = new Panpot[faders.length];

                                for (int i = 0; i < sources.size(); i++) {
                                    ProdigyMXMatrixSourceChannelFX channelFX = sources.get(i);

                                    if (faders[i] != null) {
                                        faders[i].setChannelFX(channelFX);
                                    } else {
                                        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                                        ProdigyMXMatrixSourceFaderContainer faderContainer = new ProdigyMXMatrixSourceFaderContainer(virtualDeviceFX, channelFX, panpots);
                                        faders[i] = faderContainer;
                                    }
                                }
                            }
                        }

                        return null;
                    }
                };
            }
        };

        // A failure in the task is only printed; the success handler does not run, so the box is
        // not refilled.
        service.exceptionProperty().addListener((observable, oldValue, newValue) -> newValue.printStackTrace());
        service.setOnSucceeded((event) -> Platform.runLater(() -> {
            // With no faders, the scroll pane is hidden and its preferred height set to zero so it
            // takes no room; otherwise its computed height is restored.
            if (faders.length == 0) {
                GUIHelper.setPrefHeight(theScrollPane, 0);
                theScrollPane.setVisible(false);
            } else {
                GUIHelper.setComputedHeight(theScrollPane);
                theScrollPane.setVisible(true);
            }

            // setAll replaces the box's children with the current containers in source order.
            fadersBox.getChildren().setAll(faders);

            updateMultiselection();

            // The window is fitted to the content only while the stage is no wider than 1000,
            // which matches MAX_WIDTH; the negated comparison also lets an unset NaN width
            // through.
            if (!(getStage().getWidth() > 1000d)) {
                UndecoratedStage.resizeWindowFromNode(ProdigyMXSpillStageContent.this, false);
            }
        }));

        service.start();
    }

    /**
     * Rebuilds three parallel arrays from the current containers so that index i of faders,
     * components and channels describes the same fader; it is called from the success handler
     * after the container array is replaced.
     */
    public void updateMultiselection() {
        // This local array shadows the field; this.faders is the container array being read.
        RegularFader[] faders = new RegularFader[this.faders.length];
        GUIComponent[] components = new GUIComponent[this.faders.length];
        ChannelFX[] channels = new ChannelFX[this.faders.length];

        for (int i = 0; i < this.faders.length; i++) {
            ProdigyMXMatrixSourceFaderContainer fader = this.faders[i];
            ProdigyMXDSPMatrixSourceFader theFader = fader.getFader();

            faders[i] = theFader;
            components[i] = theFader.getContainer();
            channels[i] = theFader.getChannelFX();
        }

        multiselection.setChannels(channels);
        multiselection.setFaders(faders);
        multiselection.setGUIComponents(components);
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMXMatrix64x64BusFacade oldValue, ProdigyMXMatrix64x64BusFacade newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        busFacade = newValue;

        List<ProdigyMXMatrixSourceChannelFX> sources = newValue.getSources();
        // Replacing the whole list makes the filtered view change, and its listener schedules a
        // rebuild for the new bus.
        observableSources.setAll(sources);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Each container still held is disposed before the multiselection is disposed.
        for (ProdigyMXMatrixSourceFaderContainer fader : faders) {
            fader.dispose();
        }

        multiselection.dispose();
    }
}
