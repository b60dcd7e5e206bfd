/*
 * Spill window content that shows one fader per assigned source of a Maven 64x64 matrix bus.
 * Setting the bus fills observableSources, and the filtered list of assigned sources follows it
 * and each source's assigned flag. Any change to that filtered list submits a debounced
 * updateFaders. updateFaders resizes the fader container array on a background task, then on the
 * FX thread puts the containers into the scrolling HBox, points the multiselection at them and
 * refits the window. The faders array is the state shared by the rebuild, updateMultiselection and
 * dispose.
 */
package pro.alvetro.directout.gui.maven.stage.spill;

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
import javafx.util.Callback;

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
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.gui.maven.fader.MavenMatrixSourceFader;
import pro.alvetro.directout.gui.maven.fader.MavenMatrixSourceFaderContainer;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenSpillStageContent extends SpillStageContent<MavenMatrix64x64BusFacade> {
    public static final double MAX_WIDTH = 1000;
    /**
     * Also read by MavenSpillStage, which pins the window's minimum and maximum height to this
     * value.
     */
    public static final double THE_HEIGHT = TITLE_BAR_HEIGHT + 20 + 281 + 40;
    private MavenMatrix64x64BusFacade busFacade;

    private InvalidationListener updateFadersListener;

    /**
     * Once a rebuild finishes, index i holds the container for the i-th assigned source; init
     * starts it empty.
     */
    private MavenMatrixSourceFaderContainer[] faders;
    private InputMultiselection multiselection;
    private ScrollPane theScrollPane;
    private FilteredList<MavenMatrixSourceChannelFX> assignedSources;
    private ObservableList<MavenMatrixSourceChannelFX> observableSources;
    private HBox fadersBox;

    public MavenSpillStageContent(MavenMatrix64x64BusFacade spillFacade) {
        super(spillFacade);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();
        setMaxWidth(MAX_WIDTH);
        setMinWidth(110.71875);
        GUIHelper.setPrefHeight(this, THE_HEIGHT);

        // Debounces fader rebuilds: repeated changes within 100 ms run only once
        updateFadersListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                // The id derives from this instance, so changes coming from one spill window are
                // grouped under a single id.
                return Objects.hash(MavenSpillStageContent.this);
            }

            @Override
            public void run() {
                updateFaders();
            }
        }, 100);

        // Extractor so the filtered list reacts to changes of the assigned flag
        observableSources = FXCollections.observableArrayList(new Callback<MavenMatrixSourceChannelFX, Observable[]>() {
            @Override
            public Observable[] call(MavenMatrixSourceChannelFX param) {
                return new Observable[]{param.assignedProperty()};
            }
        });

        assignedSources = new FilteredList<>(observableSources, MavenMatrixSourceChannelFX::isAssigned);
        // The listener sits on the filtered list rather than on observableSources, so any change
        // that alters the set of assigned sources triggers a rebuild. That includes a flag flip,
        // which the extractor reports through the filter.
        assignedSources.addListener(updateFadersListener);
        fadersBox = new HBox();
        faders = new MavenMatrixSourceFaderContainer[0];

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        StackPane rectContainer = new StackPane();
        // With pickOnBounds off, the empty parts of this overlay don't catch mouse events, so the
        // faders beneath stay usable while the multiselection draws its rectangle here.
        rectContainer.setPickOnBounds(false);

        // Starts with empty arrays; updateMultiselection supplies the real faders after each
        // rebuild.
        multiselection = new InputMultiselection(home, new RegularFader[0], null, new GUIComponent[0]);
        multiselection.setRectangleContainer(rectContainer);

        theScrollPane = new ScrollPane(fadersBox);
        theScrollPane.setFitToWidth(true);
        // Faders are laid out in a single row, so only horizontal scrolling is offered.
        theScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        theScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);

        StackPane stackPane = new StackPane(theScrollPane);
        stackPane.setPadding(new Insets(5));
        StackPane content = new StackPane(stackPane, rectContainer);

        setContent(content, ChildStageContent.ContentPos.CENTER);
    }

    private void updateFaders() {
        Service<Void> service = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<>() {
                    @Override
                    protected Void call() {
                        // call() runs on a background thread, so the scene graph change is handed
                        // to the FX thread; the success handler sets the children again.
                        ThreadHelper.moveToFXThread(() -> {
                            fadersBox.getChildren().clear();
                        });
                        // Snapshot of the filtered list at this moment, so the loops below work on
                        // a fixed size.
                        List<MavenMatrixSourceChannelFX> sources = new ArrayList<>(assignedSources);
                        if (sources.size() != faders.length) {
                            int diff = StrictMath.abs(sources.size() - faders.length);

                            // Example: 5 containers and 3 assigned sources give diff 2. Containers
                            // 0 to 2 are rebound to the sources, 3 and 4 are disposed, and the
                            // array is cut to length 3.
                            if (sources.size() < faders.length) {
                                for (int i = 0; i < faders.length; i++) {
                                    if (i < sources.size()) {
                                        MavenMatrixSourceChannelFX channelFX = sources.get(i);
                                        faders[i].setChannelFX(channelFX);
                                    }
                                    else {
                                        MavenMatrixSourceFaderContainer mavenMatrixSourceFaderContainer = faders[i];
                                        mavenMatrixSourceFaderContainer.dispose();
                                    }
                                }

                                faders = Arrays.copyOf(faders, faders.length - diff);
                            }
                            else {
                                // Example: 3 containers and 5 sources give diff 2. The array grows
                                // to 5 with null slots 3 and 4; slots 0 to 2 are rebound and the
                                // null slots get new containers. All new containers receive the
                                // same panpots array, sized to the new length.
                                faders = Arrays.copyOf(faders, faders.length + diff);
                                Panpot[] panpots = new Panpot[faders.length];
                                for (int i = 0; i < sources.size(); i++) {
                                    MavenMatrixSourceChannelFX channelFX = sources.get(i);
                                    if (faders[i] != null) {
                                        faders[i].setChannelFX(channelFX);
                                    }
                                    else {
                                        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                                        MavenMatrixSourceFaderContainer faderContainer = new MavenMatrixSourceFaderContainer(virtualDeviceFX, channelFX, panpots);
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

        service.exceptionProperty().addListener((observable, oldValue, newValue) -> newValue.printStackTrace());
        // Runs on the FX thread after the task ends. With no faders, the scroll pane is hidden and
        // its height collapsed; otherwise its computed height is restored. After that the
        // containers replace the box's children.
        service.setOnSucceeded(event -> Platform.runLater(() -> {
            if (faders.length == 0) {
                GUIHelper.setPrefHeight(theScrollPane, 0);
                theScrollPane.setVisible(false);
            }
            else {
                GUIHelper.setComputedHeight(theScrollPane);
                theScrollPane.setVisible(true);
            }
            fadersBox.getChildren().setAll(faders);
            updateMultiselection();

            // The window is fitted to its content only while it is no wider than MAX_WIDTH.
            if (!(getStage().getWidth() > MAX_WIDTH)) UndecoratedStage.resizeWindowFromNode(this, false);
        }));
        service.start();
    }

    public void updateMultiselection() {
        // These local arrays shadow the field, and this.faders is the container array. The three
        // arrays are filled index by index, so fader, container component and channel line up for
        // the multiselection.
        RegularFader[] faders = new RegularFader[this.faders.length];
        GUIComponent[] components = new GUIComponent[this.faders.length];
        ChannelFX[] channels = new ChannelFX[this.faders.length];
        for (int i = 0; i < this.faders.length; i++) {
            MavenMatrixSourceFaderContainer fader = this.faders[i];
            MavenMatrixSourceFader theFader = fader.getFader();
            faders[i] = theFader;
            components[i] = theFader.getContainer();
            channels[i] = theFader.getChannelFX();
        }
        this.multiselection.setChannels(channels);
        this.multiselection.setFaders(faders);
        this.multiselection.setGUIComponents(components);
    }

    @Override
    protected void onChildWindowComponentChanged(MavenMatrix64x64BusFacade oldValue, MavenMatrix64x64BusFacade newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        busFacade = newValue;
        // Replacing the sources feeds the filtered list, whose listener then schedules
        // updateFaders; no rebuild is started here directly.
        List<MavenMatrixSourceChannelFX> sources = newValue.getSources();
        observableSources.setAll(sources);

    }

    @Override
    public void dispose() {
        super.dispose();
        // Only containers in the current array are disposed here; those cut off by a shrink were
        // already disposed in updateFaders.
        for (MavenMatrixSourceFaderContainer fader : this.faders) fader.dispose();
        this.multiselection.dispose();
    }

}
