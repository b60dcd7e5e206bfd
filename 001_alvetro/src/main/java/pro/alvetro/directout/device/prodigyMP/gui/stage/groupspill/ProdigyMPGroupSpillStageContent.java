/*
 * Shows the members of one group as faders. DSP channels become ProdigyMPDspFader nodes in a
 * horizontally scrolling box, and all other channels become ProdigyMPLineFader skins drawn on a
 * flow canvas below it. onChildWindowComponentChanged moves a weak listener from the old group's
 * channel list to the new one and rebuilds at once. Later list changes rebuild through a RunOnce
 * submission. updateFaders sorts the channels and resizes the fader arrays on a background Task,
 * then, on the FX thread, puts the faders into the layout, hides empty sections, refreshes both
 * multiselections and resizes the window. dispose releases every fader and both multiselections.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.groupspill;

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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupContent;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspFaderFactory;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPLineFader;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPGroupSpillStageContent
        extends PinnableStageContent<ProdigyMPGroupSpillStageBuildingElement> {
    /**
     * Used as the content's maximum width. It is also the limit above which the window is no
     * longer resized to fit new faders after an update.
     */
    public static final double MAX_WIDTH = 1000;

    /**
     * The listener is held strongly in this field, but only its weak wrapper is registered on
     * group lists. A list therefore never keeps this content alive, and the listener lives as long
     * as this object does.
     */
    private InvalidationListener listChangeListener;
    private WeakInvalidationListener weakListChangeListener;

    /**
     * One fader per DSP channel of the group, in list order. It starts empty and is shrunk, grown
     * or reused by updateFaders.
     */
    private ProdigyMPDspFader<ProdigyMPDspChannelFX>[] dspFaders;
    /**
     * One line fader per non-DSP channel of the group, drawn as skins on outputCanvas rather than
     * added as nodes.
     */
    private ProdigyMPLineFader[]                                            outputFaders;

    private FlowVirtualDeviceFXComponent outputCanvas;
    private ScrollPane                                       dspScrollPane;
    /**
     * Cleared and refilled with dspFaders on each update.
     */
    private HBox dspBox;
    private ScrollPane                                       outputScrollPane;

    /**
     * Both multiselections share rectContainer. The input side gets the DSP faders in INPUT_STYLE.
     * The output side gets the DSP faders in OUTPUT_STYLE, all line faders and the canvas.
     */
    private InputMultiselection                              inputMultiselection;
    private OutputMultiselection                             outputMultiselection;

    private ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade;

    public ProdigyMPGroupSpillStageContent(ProdigyMPGroupSpillStageBuildingElement stripBuildingElement) {
        super(stripBuildingElement);

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();

        setBarlessEnabled(false);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        groupsAssignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);

        setMaxWidth(MAX_WIDTH);

        // Coalesces bursts of group content changes into a single fader update
        listChangeListener = observable ->
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        // The id is this content's hash code, so every submission from the same
                        // spill stage carries one id, while other spill stages use their own.
                        return ProdigyMPGroupSpillStageContent.this.hashCode();
                    }

                    @Override
                    public void run() {
                        updateFaders();
                    }
                }, 100);

        // This wrapper, not the listener itself, is what gets added to and removed from group
        // channel lists.
        weakListChangeListener = new WeakInvalidationListener(listChangeListener);

        dspBox = new HBox(1);

        outputCanvas = new FlowVirtualDeviceFXComponent(virtualDeviceFX, 1, 0);
        // The 250 height matches the height used for the line fader scale and for the canvas
        // preferred height after each update.
        outputCanvas.setPrefSize(100, 250);

        // Java cannot create a generic array directly, so a raw array is cast. Starting empty
        // means the first update creates every fader.
        dspFaders = (ProdigyMPDspFader<ProdigyMPDspChannelFX>[]) new ProdigyMPDspFader[0];
        outputFaders = new ProdigyMPLineFader[0];

        // The device's home view from the service map. It is passed to both multiselections.
        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(getVirtualDeviceFX());

        StackPane rectContainer = new StackPane();
        // rectContainer is stacked above the faders, so with pick-on-bounds off its empty areas
        // let mouse events through to the faders underneath.
        rectContainer.setPickOnBounds(false);

        // The input side gets null where the output side gets outputCanvas, because DSP faders are
        // real nodes and no canvas is involved.
        inputMultiselection = new InputMultiselection(home, new RegularFader[0], null, new GUIComponent[0]);
        inputMultiselection.setRectangleContainer(rectContainer);

        outputMultiselection = new OutputMultiselection(
                home, new RegularFader[0], outputCanvas, new GUIComponent[0]);
        outputMultiselection.setRectangleContainer(rectContainer);

        dspScrollPane = new ScrollPane(dspBox);
        dspScrollPane.setFitToWidth(true);
        // The horizontal bar is always shown and the vertical bar never is, so a long row of
        // faders scrolls sideways only.
        dspScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        dspScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);

        outputScrollPane = new ScrollPane(outputCanvas);
        outputScrollPane.setFitToWidth(true);
        outputScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        outputScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);

        VBox vBox = new VBox(10, dspScrollPane, outputScrollPane);

        vBox.setPadding(new Insets(5));

        // Order matters: the rectangle layer is added after vBox, so it is drawn on top.
        StackPane content = new StackPane(vBox, rectContainer);
        setContent(content, ChildStageContent.ContentPos.CENTER);

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.GROUP_SPILL_STAGE);
    }

    @Override
    protected void onChildWindowComponentChanged(
            ProdigyMPGroupSpillStageBuildingElement oldValue, ProdigyMPGroupSpillStageBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // The listener is removed from the old group before it is added to the new one, so the
        // stage reacts to one group at a time.
        if (oldValue != null) {
            groupsAssignmentFacade.getGroupContent((ProdigyMPGroupChannelFX) oldValue.getGroupChannelFX())
                    .getChannelsUnmodifiable().removeListener(weakListChangeListener);
        }

        // A null new element leaves the current faders in place. Only a non-null element triggers
        // a rebuild.
        if (newValue != null) {
            groupsAssignmentFacade.getGroupContent((ProdigyMPGroupChannelFX) newValue.getGroupChannelFX())
                    .getChannelsUnmodifiable().addListener(weakListChangeListener);

            // Rebuilds right away instead of through the delayed RunOnce path, so a newly shown
            // group appears without waiting.
            updateFaders();
        }
    }

    /**
     * Each call creates and starts a new Service. The channel sorting and array resizing run in
     * Task.call on a background thread, and all node changes are sent to the FX thread.
     */
    private void updateFaders() {
        Service<Void> service = new Service<>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<>() {
                    @Override
                    protected Void call() {
                        // The building element is read when the task runs, not when it was
                        // started, so the rebuild always uses the current group.
                        ProdigyMPGroupSpillStageBuildingElement buildingElement = getChildWindowComponent();

                        ProdigyMPGroupChannelFX groupChannelFX = (ProdigyMPGroupChannelFX) buildingElement.getGroupChannelFX();
                        ProdigyMPGroupContent groupContent = (ProdigyMPGroupContent) groupsAssignmentFacade.getGroupContent(groupChannelFX);
                        ObservableList<ChannelFX> channels = groupContent.getChannelsUnmodifiable();

                        // Old nodes and skins are removed on the FX thread; the success handler
                        // adds the new ones.
                        ThreadHelper.moveToFXThread(() -> {
                            dspBox.getChildren().clear();
                            outputCanvas.clearSkins();
                        });

                        List<ProdigyMPDspChannelFX> dspList = new ArrayList<>();
                        List<ChannelFX> outputList = new ArrayList<>();

                        // Keeps list order and puts every channel that is not a
                        // ProdigyMPDspChannelFX on the output side.
                        for (ChannelFX channel : channels) {
                            if (channel instanceof ProdigyMPDspChannelFX) {
                                dspList.add((ProdigyMPDspChannelFX) channel);
                            } else {
                                outputList.add(channel);
                            }
                        }

                        // The array is changed only when the channel count differs from its
                        // length.
                        if (dspList.size() != dspFaders.length) {
                            // Example: 5 faders and 3 DSP channels give diff 2. Slots 0 to 2 are
                            // reused or replaced by the factory, slots 3 and 4 are disposed, and
                            // the array is cut to 3.
                            int diff = StrictMath.abs(dspList.size() - dspFaders.length);

                            if (dspList.size() < dspFaders.length) {
                                for (int i = 0; i < dspFaders.length; i++) {
                                    if (i < dspList.size()) {
                                        dspFaders[i] = ProdigyMPDspFaderFactory.createFaderIfDifferent(
                                                dspFaders[i], dspList.get(i));
                                    } else {
                                        dspFaders[i].dispose();
                                    }
                                }

                                dspFaders = Arrays.copyOf(dspFaders, dspFaders.length - diff);
                            } else {
                                // Example: 2 faders and 4 channels give diff 2. copyOf pads slots
                                // 2 and 3 with null, and then the factory fills each of the 4
                                // slots.
                                dspFaders = Arrays.copyOf(dspFaders, dspFaders.length + diff);

                                for (int i = 0; i < dspList.size(); i++) {
                                    dspFaders[i] = ProdigyMPDspFaderFactory.createFaderIfDifferent(
                                            dspFaders[i], dspList.get(i));
                                }
                            }
                        }

                        // Same resize pattern as the DSP faders. Kept faders switch channel
                        // through setChannelFX instead of going through the factory.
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
                                    // Null slots are the ones copyOf just added, so a new fader is
                                    // built only for those.
                                    if (outputFaders[i] != null) {
                                        outputFaders[i].setChannelFX(outputList.get(i));
                                    } else {
                                        ProdigyMPLineFader fader = new ProdigyMPLineFader(outputList.get(i));
                                        fader.setRescale(false);
                                        // Rescaling is turned off and the scale is fitted to the
                                        // 250 px canvas; for example, a fader reporting height 500
                                        // gets scale 0.5.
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

        // If call throws, the stack trace is printed and the success handler does not run, so the
        // cleared box and canvas stay empty.
        service.exceptionProperty().addListener((observable, oldValue, newValue) -> {
            newValue.printStackTrace();
        });

        // Service handlers already run on the FX thread; runLater queues this work again behind
        // pending FX tasks.
        service.setOnSucceeded(event -> Platform.runLater(() -> {
            dspBox.getChildren().addAll(dspFaders);
            // A section with no faders is hidden and given height 0, so it takes no space in the
            // VBox.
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

            outputCanvas.setPrefHeight(outputFaders.length == 0 ? 0 : 250);
            // Each line fader is counted as 36.90625 wide, plus one gap between neighbours; for
            // example, 3 faders give 110.71875 plus two gaps.
            outputCanvas.setPrefWidth(outputFaders.length * 36.90625 +
                    (outputFaders.length - 1) * outputCanvas.getHGap());
            outputCanvas.addSkins(outputFaders);
            outputCanvas.requestRedraw();

            // Runs only after both arrays hold their final faders, because the multiselections are
            // rebuilt from them.
            updateMultiselections();

            // The window is resized to fit only while it is no wider than MAX_WIDTH; a wider
            // window keeps its size.
            if (!(getStage().getWidth() > MAX_WIDTH)) {
                UndecoratedStage.resizeWindowFromNode(this, false);
            }
        }));
        service.start();
    }

    /**
     * Splits the DSP faders by channel style into input and output groups; styles other than these
     * two add nothing. Line faders always go to the output side, and outputCanvas is added once as
     * an output component.
     */
    private void updateMultiselections() {
        LinkedList<GUIComponent> inputComponents = new LinkedList<>();
        LinkedList<GUIComponent> outputComponents = new LinkedList<>();

        LinkedList<RegularFader<?>> inputFaders = new LinkedList<>();
        // This local list shadows the field; the field is reached below through this.outputFaders.
        LinkedList<RegularFader<?>> outputFaders = new LinkedList<>();

        for (ProdigyMPDspFader<?> dspFader : dspFaders) {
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

        Collections.addAll(outputFaders, this.outputFaders);
        outputComponents.add(outputCanvas);

        // Channels, faders and components are each taken from the same list in the same order, so
        // index i refers to the same fader in all three.
        inputMultiselection.setChannels(inputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        inputMultiselection.setFaders(inputFaders.toArray(new RegularFader[0]));
        inputMultiselection.setGUIComponents(inputComponents.toArray(new GUIComponent[0]));

        outputMultiselection.setChannels(outputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        outputMultiselection.setFaders(outputFaders.toArray(new RegularFader[0]));
        outputMultiselection.setGUIComponents(outputComponents.toArray(new GUIComponent[0]));
    }

    @Override
    public void dispose() {
        // Releases every fader in both arrays and then both multiselections, after the base class
        // has disposed.
        super.dispose();

        for (ProdigyMPDspFader<?> dspFader : dspFaders) {
            dspFader.dispose();
        }

        for (RegularFader<?> outputFader : outputFaders) {
            outputFader.dispose();
        }

        inputMultiselection.dispose();
        outputMultiselection.dispose();
    }
}
