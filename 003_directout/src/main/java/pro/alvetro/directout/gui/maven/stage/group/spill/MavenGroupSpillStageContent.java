/*
 * Shows the member channels of one group as faders. DSP channels appear in an upper scrolling row
 * of strips with plugins, and all other channels appear as output faders drawn on a shared flow
 * canvas below. The stage's building element names the group, and a weak listener on that group's
 * channel list schedules a debounced updateFaders. That method resizes the fader arrays in a
 * background service; when it succeeds, it adds the faders to the layout on the FX thread, hides
 * empty rows, refreshes the input and output multiselections and fits the window. The dspFaders
 * and outputFaders arrays are shared between the task and the FX callbacks and are resized with
 * Arrays.copyOf whenever their length changes.
 */
package pro.alvetro.directout.gui.maven.stage.group.spill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.FlowVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.MavenGroupContent;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.gui.maven.dsp.MavenDspFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenDspFaderFactory;
import pro.alvetro.directout.gui.maven.fader.MavenOutputFader;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenGroupSpillStageContent extends PinnableStageContent<MavenGroupSpillStageBuildingElement> {

    /**
     * This is the upper bound on the content width; above it, the window is no longer fitted to
     * its content after an update.
     */
    public static final double MAX_WIDTH = 1000;
    /**
     * A strong reference to the listener; the weak wrapper registered on the group list only works
     * while this field holds it.
     */
    private InvalidationListener listChangeListener;
    private WeakInvalidationListener weakListChangeListener;

    /**
     * These arrays grow and shrink with the group's members, and slot i follows the i-th DSP
     * member or i-th other member in list order.
     */
    private MavenDspFaderWithPlugins<MavenDspChannelFX>[] dspFaders;
    private MavenOutputFader[] outputFaders;
    private FlowVirtualDeviceFXComponent outputCanvas;
    private ScrollPane dspScrollPane;
    private HBox dspBox;
    private ScrollPane outputScrollPane;

    /**
     * Both multiselections draw into the same rectangle container, which lies above the fader
     * rows; they start empty and are refilled by updateMultiselections.
     */
    private InputMultiselection inputMultiselection;
    private OutputMultiselection outputMultiselection;

    private MavenGroupsAssignmentFacade groupsAssignmentFacade;

    public MavenGroupSpillStageContent(MavenGroupSpillStageBuildingElement stripBuildingElement) {
        super(stripBuildingElement);

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();

        setBarlessEnabled(false);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

        MavenDspFacade dspFacade = theFacade.getDspFacade();

        groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();

        setMaxWidth(MAX_WIDTH);

        // Group content changes are coalesced so that bursts of changes trigger a single fader update
        listChangeListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return MavenGroupSpillStageContent.this.hashCode();
            }

            @Override
            public void run() {
                updateFaders();
            }
        }, 100);

        // This wrapper is what gets registered on group lists, so the lists do not keep this
        // content alive.
        weakListChangeListener = new WeakInvalidationListener(listChangeListener);

        dspBox = new HBox(1);
        outputCanvas = new FlowVirtualDeviceFXComponent(virtualDeviceFX, 1, 0);
        outputCanvas.setPrefSize(100, 250.0);

        // The arrays start empty so that updateFaders and dispose can iterate over them before the
        // first group is set.
        dspFaders = new MavenDspFaderWithPlugins[0];
        outputFaders = new MavenOutputFader[0];

        // Looks up this device's home in the service's map; the cast requires the entry to be a
        // DeviceHome.
        DeviceHome home = (DeviceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(getVirtualDeviceFX());

        StackPane rectContainer = new StackPane();
        // With picking off bounds, clicks on empty parts of the overlay pass through to the faders
        // beneath.
        rectContainer.setPickOnBounds(false);

        // Both multiselections start with no faders or components; the input one gets no canvas,
        // and the output one uses outputCanvas.
        inputMultiselection = new InputMultiselection(home, new RegularFader[0], null, new GUIComponent[0]);
        inputMultiselection.setRectangleContainer(rectContainer);
        outputMultiselection = new OutputMultiselection(home, new RegularFader[0], outputCanvas, new GUIComponent[0]);
        outputMultiselection.setRectangleContainer(rectContainer);

        dspScrollPane = new ScrollPane(dspBox);
        dspScrollPane.setFitToWidth(true);
        // The horizontal bar is always shown and the vertical bar never is, so both rows scroll
        // only sideways.
        dspScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        dspScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        outputScrollPane = new ScrollPane(outputCanvas);
        outputScrollPane.setFitToWidth(true);
        outputScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        outputScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        VBox vBox = new VBox(10, dspScrollPane, outputScrollPane);
        vBox.setPadding(new Insets(5));

        // rectContainer is stacked above vBox so that it overlays both rows.
        StackPane content = new StackPane(vBox, rectContainer);
        setContent(content, ChildStageContent.ContentPos.CENTER);

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.GROUP_SPILL_STAGE);
    }

    @Override
    protected void onChildWindowComponentChanged(MavenGroupSpillStageBuildingElement oldValue,
                                                 MavenGroupSpillStageBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // The listener moves from the old group's channel list to the new one, so only the group
        // being shown triggers updates.
        if (oldValue != null) {
            groupsAssignmentFacade.getGroupContent(oldValue.getGroupChannelFX())
                    .getChannelsUnmodifiable()
                    .removeListener(weakListChangeListener);
        }

        if (newValue != null) {
            groupsAssignmentFacade.getGroupContent(newValue.getGroupChannelFX())
                    .getChannelsUnmodifiable()
                    .addListener(weakListChangeListener);

            // Fills the rows for the new group at once rather than waiting for a list change.
            updateFaders();
        }
    }

    private void updateFaders() {
        // A new Service is created on each call. Its task sorts the members and resizes the fader
        // arrays off the FX thread, and the succeeded handler attaches the faders to the scene.
        Service<Void> service = new Service<>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<>() {
                    @Override
                    protected Void call() {
                        // The building element is read when the task runs, so a debounced update
                        // uses whichever group is shown at that moment.
                        MavenGroupSpillStageBuildingElement buildingElement = getChildWindowComponent();
                        MavenGroupChannelFX groupChannelFX = buildingElement.getGroupChannelFX();
                        MavenGroupContent groupContent = groupsAssignmentFacade.getGroupContent(groupChannelFX);

                        ObservableList<ChannelFX> channels = groupContent.getChannelsUnmodifiable();

                        // Clearing the visible rows is handed to the FX thread; the faders are
                        // added again in the succeeded handler.
                        ThreadHelper.moveToFXThread(() -> {
                            dspBox.getChildren().clear();
                            outputCanvas.clearSkins();

                        });

                        List<MavenDspChannelFX> dspList = new ArrayList<>();
                        List<ChannelFX> outputList = new ArrayList<>();

                        // Members are split by type in list order: MavenDspChannelFX goes to the
                        // DSP row, and everything else goes to the output row.
                        for (ChannelFX channel : channels) {
                            if (channel instanceof MavenDspChannelFX dspChannel) {
                                dspList.add(dspChannel);
                            } else {
                                outputList.add(channel);
                            }
                        }

                        // A fader array is reworked only when its length differs from the member
                        // count; when they are equal, the existing faders are left as they are.
                        if (dspList.size() != dspFaders.length) {
                            int diff = StrictMath.abs(dspList.size() - dspFaders.length);

                            // When shrinking, the first dspList.size() slots are kept or replaced
                            // through the factory, the rest are disposed, and the array is
                            // truncated. For example, 5 faders and 3 members keep slots 0 to 2,
                            // dispose 3 and 4, and leave length 5 - 2 = 3.
                            if (dspList.size() < dspFaders.length) {
                                for (int i = 0; i < dspFaders.length; i++) {
                                    if (i < dspList.size()) {
                                        dspFaders[i] = MavenDspFaderFactory.createFaderIfDifferent(dspFaders[i], dspList.get(i));
                                    } else {
                                        dspFaders[i].dispose();
                                    }
                                }

                                dspFaders = Arrays.copyOf(dspFaders, dspFaders.length - diff);
                            } else {
                                // When growing, copyOf pads the array with null slots, which are
                                // passed to the factory as the previous fader. For example, 2
                                // faders and 4 members give length 4, with slots 2 and 3 filled by
                                // the factory.
                                dspFaders = Arrays.copyOf(dspFaders, dspFaders.length + diff);

                                for (int i = 0; i < dspList.size(); i++) {
                                    dspFaders[i] = MavenDspFaderFactory.createFaderIfDifferent(dspFaders[i], dspList.get(i));
                                }
                            }
                        }

                        // Output faders follow the same count rule, but existing ones are
                        // retargeted with setChannelFX instead of being recreated.
                        if (outputList.size() != outputFaders.length) {
                            int diff = StrictMath.abs(outputList.size() - outputFaders.length);

                            if (outputList.size() < outputFaders.length) {
                                for (int i = 0; i < outputFaders.length; i++) {
                                    if (i < outputList.size()) {
                                        outputFaders[i].setChannelFX(outputList.get(i));
                                    } else {
                                        outputFaders[i].dispose();
                                    }
                                }

                                outputFaders = Arrays.copyOf(outputFaders, outputFaders.length - diff);
                            } else {
                                outputFaders = Arrays.copyOf(outputFaders, outputFaders.length + diff);

                                for (int i = 0; i < outputList.size(); i++) {
                                    if (outputFaders[i] != null) {
                                        outputFaders[i].setChannelFX(outputList.get(i));
                                    } else {
                                        // A new output fader is not rescaled automatically; it is
                                        // scaled so its height maps to 250, the canvas height set
                                        // later. For example, a fader 500 high gets scale 0.5.
                                        MavenOutputFader fader = new MavenOutputFader(outputList.get(i));
                                        fader.setRescale(false);
                                        fader.setScale(250.0 / fader.getHeight());
                                        outputFaders[i] = fader;
                                    }
                                }
                            }
                        }

                        return null;
                    }
                };
            }
        };

        // Task failures are printed to the standard error stream, and the succeeded handler then
        // does not run.
        service.exceptionProperty().addListener((observable, oldValue, newValue) -> newValue.printStackTrace());

        service.setOnSucceeded(event -> {
            Platform.runLater(() -> {
                dspBox.getChildren().addAll(dspFaders);

                // An empty row gets zero preferred height as well as being hidden, because a
                // hidden node in a VBox still takes up layout space.
                if (dspFaders.length == 0) {
                    GUIHelper.setPrefHeight(dspScrollPane, 0);
                    dspScrollPane.setVisible(false);
                } else {
                    GUIHelper.setComputedHeight(dspScrollPane);
                    dspScrollPane.setVisible(true);
                }

                if (outputFaders.length == 0) {
                    GUIHelper.setPrefHeight(outputScrollPane, 0);
                    outputScrollPane.setVisible(false);
                } else {
                    GUIHelper.setComputedHeight(outputScrollPane);
                    outputScrollPane.setVisible(true);
                }

                outputCanvas.setPrefHeight(outputFaders.length == 0 ? 0 : 250.0);
                // The width is the fader count times 36.90625 plus the gaps between faders. For
                // example, 3 faders with hGap 1 give 3 * 36.90625 + 2 * 1 = 112.71875.
                outputCanvas.setPrefWidth(outputFaders.length * 36.90625 + (outputFaders.length - 1) * outputCanvas.getHGap());
                outputCanvas.addSkins(outputFaders);
                outputCanvas.requestRedraw();

                // The multiselections are refreshed only after the new faders are in place.
                updateMultiselections();

                // Only fit the window to its content while it is not wider than the maximum width
                if (getStage().getWidth() > MAX_WIDTH) {
                    return;
                }

                UndecoratedStage.resizeWindowFromNode(this, false);
            });
        });

        service.start();
    }

    /**
     * Rebuilds both multiselections from scratch. Each DSP strip goes to input or output by its
     * channel style, every output fader joins the output side, and the output canvas is added as
     * an output GUI component.
     */
    private void updateMultiselections() {
        LinkedList<GUIComponent> inputComponents = new LinkedList<>();
        LinkedList<GUIComponent> outputComponents = new LinkedList<>();
        LinkedList<RegularFader<?>> inputFaders = new LinkedList<>();
        LinkedList<RegularFader<?>> outputFaders = new LinkedList<>();

        for (MavenDspFaderWithPlugins<?> dspFader : dspFaders) {
            // Styles other than INPUT_STYLE and OUTPUT_STYLE are left out of both selections.
            switch (dspFader.getChannelStyle()) {
                case INPUT_STYLE -> {
                    inputComponents.add(dspFader.getFader().getContainer());
                    inputFaders.add(dspFader.getFader());
                }
                case OUTPUT_STYLE -> {
                    outputComponents.add(dspFader.getFader().getContainer());
                    outputFaders.add(dspFader.getFader());
                }
            }
        }

        // Appends the field this.outputFaders, since the local list of the same name shadows it.
        Collections.addAll(outputFaders, this.outputFaders);
        outputComponents.add(outputCanvas);

        // The channel and fader arrays are built from the same list, so they line up index by
        // index.
        inputMultiselection.setChannels(inputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        inputMultiselection.setFaders(inputFaders.toArray(new RegularFader[0]));
        inputMultiselection.setGUIComponents(inputComponents.toArray(new GUIComponent[0]));
        outputMultiselection.setChannels(outputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        outputMultiselection.setFaders(outputFaders.toArray(new RegularFader[0]));
        outputMultiselection.setGUIComponents(outputComponents.toArray(new GUIComponent[0]));
    }

    /**
     * Disposes the superclass first, then every fader and both multiselections. The group-list
     * listener is not removed here, and the weak wrapper keeps the list from holding on to this
     * content.
     */
    @Override
    public void dispose() {
        super.dispose();

        for (MavenDspFaderWithPlugins<?> dspFader : dspFaders) {
            dspFader.dispose();
        }

        for (RegularFader<?> outputFader : outputFaders) {
            outputFader.dispose();
        }

        inputMultiselection.dispose();
        outputMultiselection.dispose();
    }
}
