/*
 * Shows the members of one channel group in a pinnable window: DSP sum-bus faders sit in a
 * horizontal box, the group's other channels are drawn as line faders on a flow canvas, and each
 * sits in its own scroll pane under a layer that draws the multiselection rectangle. init builds
 * the layout and a list listener. onChildWindowComponentChanged moves that listener from the old
 * group's channel list to the new one and starts updateFaders. updateFaders rebuilds the two fader
 * arrays on a background Service, reusing existing faders where it can; on success the FX thread
 * places them, sizes or hides the panes, refreshes the multiselection and resizes the window. Both
 * fader arrays are written by the background task and read by the success handler and dispose.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.groupspill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCDspSumBusFader;
import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCLineFader;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMCGroupSpillStageContent extends PinnableStageContent<ProdigyMCGroupSpillStageBuildingElement> {

    public static final double MAX_WIDTH = 1000;
    /**
     * Kept as a strong reference so the listener stays alive as long as this content does; the
     * group list is only given the weak wrapper below.
     */
    private InvalidationListener listChangeListener;
    private WeakInvalidationListener weakListChangeListener;

    private ProdigyMCLineFader[] outputFaders;
    private FlowVirtualDeviceFXComponent outputCanvas;
    private ScrollPane outputScrollPane;
    private OutputMultiselection outputMultiselection;
    private HBox dspBox;
    private ProdigyMCDspSumBusFader[] dspFaders;
    private ScrollPane dspScrollPane;

    public ProdigyMCGroupSpillStageContent(ProdigyMCGroupSpillStageBuildingElement stripBuildingElement) {
        super(stripBuildingElement);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        this.setMaxWidth(MAX_WIDTH);
        // Each change to the group's channel list goes to the RunOnce helper under this instance's
        // hash code, with 100 as the second argument, instead of calling updateFaders directly.
        listChangeListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return ProdigyMCGroupSpillStageContent.this.hashCode();
            }

            @Override
            public void run() {
                updateFaders();
            }
        }, 100);
        // The group list holds the listener only weakly, so registering it there does not keep
        // this content alive.
        weakListChangeListener = new WeakInvalidationListener(listChangeListener);

        dspBox = new HBox(1);

        outputCanvas = new FlowVirtualDeviceFXComponent(virtualDeviceFX, 1, 0);
        outputCanvas.setPrefSize(100, 250);

        // Both arrays start empty, so the first updateFaders call takes the grow branch and
        // creates every fader.
        dspFaders = new ProdigyMCDspSumBusFader[0];
        outputFaders = new ProdigyMCLineFader[0];

        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(getVirtualDeviceFX());
        StackPane rectContainer = new StackPane();
        // With picking off bounds, clicks on empty parts of the overlay reach the faders beneath
        // it.
        rectContainer.setPickOnBounds(false);
        // Starts with empty fader and component arrays; updateMultiselections fills them once
        // faders exist.
        outputMultiselection = new OutputMultiselection(home, new RegularFader[0], outputCanvas, new GUIComponent[0]);
        outputMultiselection.setRectangleContainer(rectContainer);


        dspScrollPane = new ScrollPane(dspBox);
        dspScrollPane.setFitToWidth(true);
        // Faders are laid out side by side, so only a horizontal scroll bar is shown.
        dspScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        dspScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        outputScrollPane = new ScrollPane(outputCanvas);
        outputScrollPane.setFitToWidth(true);
        outputScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        outputScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        VBox vBox = new VBox(10, dspScrollPane, outputScrollPane);
        vBox.setPadding(new Insets(5));
        // The rectangle container is stacked above the fader column so the selection rectangle is
        // drawn over the faders.
        StackPane content = new StackPane(vBox, rectContainer);
        setContent(content, ChildStageContent.ContentPos.CENTER);

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.GROUP_SPILL_STAGE);
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMCGroupSpillStageBuildingElement oldValue, ProdigyMCGroupSpillStageBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        ProdigyMCGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMCGroupsAssignmentFacade
                .getInstance(getVirtualDeviceFX());
        // Detaches from the previous group first, so changes in that group no longer refresh this
        // window.
        if (oldValue != null) {
            groupsAssignmentFacade
                    .getGroupContent(oldValue.getGroupChannelFX())
                    .getChannelsUnmodifiable()
                    .removeListener(weakListChangeListener);
        }

        if (newValue != null) {
            groupsAssignmentFacade
                    .getGroupContent(newValue.getGroupChannelFX())
                    .getChannelsUnmodifiable()
                    .addListener(weakListChangeListener);
            // Fills the window right away for the new group instead of waiting for its list to
            // change.
            updateFaders();
        }

    }

    private void updateFaders() {
        Service<Void> service = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() {
                        // The task reads the group when it runs, so it always uses the current
                        // child window component.
                        var groupsAssignmentFacade = ProdigyMCGroupsAssignmentFacade.getInstance(getVirtualDeviceFX());
                        ObservableList<ChannelFX> channels = groupsAssignmentFacade
                                .getGroupContent(getChildWindowComponent().getGroupChannelFX())
                                .getChannelsUnmodifiable();

                        // Node changes are queued to the FX thread; the success handler later adds
                        // the faders back.
                        ThreadHelper.moveToFXThread(() -> {
                            dspBox.getChildren().clear();
                            outputCanvas.clearSkins();
                        });

                        List<ProdigyDspChannelFX> dspList = new ArrayList<>();
                        List<ChannelFX> outputList = new ArrayList<>();

                        // A channel goes to the DSP list only if it is a ProdigyDspChannelFX;
                        // every other channel becomes a line fader.
                        for (ChannelFX channel : channels) {
                            if (channel instanceof ProdigyDspChannelFX) {
                                dspList.add((ProdigyDspChannelFX) channel);
                            } else {
                                outputList.add(channel);
                            }
                        }

                        // When the count is unchanged, neither branch runs and the array keeps its
                        // faders. Example shrink: 3 faders, 1 channel, so diff is 2; slot 0 gets
                        // the channel, slots 1 and 2 are disposed, and copyOf keeps the first
                        // slot. Example grow: 1 fader, 3 channels; copyOf pads to 3 with nulls,
                        // which createFaderIfDifferent replaces with new faders.
                        if (dspList.size() != dspFaders.length) {
                            int diff = StrictMath.abs(dspList.size() - dspFaders.length);
                            if (dspList.size() < dspFaders.length) {
                                for (int i = 0; i < dspFaders.length; i++) {
                                    if (i < dspList.size()) {
                                        dspFaders[i] = createFaderIfDifferent(dspFaders[i], dspList.get(i));
                                    } else {
                                        dspFaders[i].dispose();
                                    }
                                }

                                dspFaders = Arrays.copyOf(dspFaders, dspFaders.length - diff);
                            } else {
                                dspFaders = Arrays.copyOf(dspFaders, dspFaders.length + diff);
                                for (int i = 0; i < dspList.size(); i++) {
                                    dspFaders[i] = createFaderIfDifferent(dspFaders[i], dspList.get(i));
                                }
                            }
                        }

                        // Same resize scheme as the DSP array, but surviving line faders are just
                        // pointed at their new channel with setChannelFX.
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
                                // copyOf leaves the new tail slots null, which the loop fills with
                                // new faders.
                                outputFaders = Arrays.copyOf(outputFaders, outputFaders.length + diff);
                                for (int i = 0; i < outputList.size(); i++) {
                                    if (outputFaders[i] != null) {
                                        outputFaders[i].setChannelFX(outputList.get(i));
                                    } else {
                                        ProdigyMCLineFader fader = new ProdigyMCLineFader(outputList.get(i));
                                        // Rescaling is turned off and the scale is set so the
                                        // fader fills the 250 pixel canvas height; a fader 125
                                        // high gets a scale of 2.
                                        fader.setRescale(false);
                                        fader.setScale(250 / fader.getHeight());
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

        // A failure in the task is only printed; the window keeps its previous faders.
        service.exceptionProperty().addListener((observable1, oldValue1, newValue1) -> {
            newValue1.printStackTrace();
        });

        service.setOnSucceeded(event -> Platform.runLater(() -> {

            // Adds the DSP faders back to the box, which the task had queued to be cleared.
            dspBox.getChildren().addAll(dspFaders);

            // An empty pane is hidden and given zero preferred height so it takes no space in the
            // column.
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
            // 36.90625 is the width of a single line fader
            outputCanvas.setPrefWidth(outputFaders.length * 36.90625 + ((outputFaders.length - 1) * outputCanvas.getHGap()));
            outputCanvas.addSkins(outputFaders);
            outputCanvas.requestRedraw();
            updateMultiselections();

            // The window is fitted to its content only while its width is not above MAX_WIDTH.
            if (!(getStage().getWidth() > MAX_WIDTH)) {
                UndecoratedStage.resizeWindowFromNode(ProdigyMCGroupSpillStageContent.this, false);
            }
        }));

        service.start();
    }

    /**
     * Reuses a fader that already has a channel by swapping in the new one; a null slot, or a
     * fader without a channel, gets a new fader and the old one is disposed. Each DSP channel is
     * cast to ProdigyMCSumBusChannelFX, so any other DSP type raises ClassCastException.
     */
    private ProdigyMCDspSumBusFader createFaderIfDifferent(ProdigyMCDspSumBusFader oldFader, ProdigyDspChannelFX channelFX) {
        if (oldFader != null && oldFader.getChannelFX() != null) {
            oldFader.setChannelFX((ProdigyMCSumBusChannelFX) channelFX);
            return oldFader;
        } else {
            if (oldFader != null) oldFader.dispose();
            return new ProdigyMCDspSumBusFader(getVirtualDeviceFX(), (ProdigyMCSumBusChannelFX) channelFX);
        }
    }

    /**
     * The channels array is built from the faders list, so entry i of both arrays refers to the
     * same fader: DSP faders first, then line faders.
     */
    private void updateMultiselections() {
        List<GUIComponent> components = new ArrayList<>();

        List<RegularFader<?>> faders = new ArrayList<>();
        for (var dspFader : dspFaders) {
            // DSP faders take part through their inner RegularFader and its container, while line
            // faders are added as they are.
            faders.add(dspFader.getFader());
            components.add(dspFader.getFader().getContainer());
        }
        Collections.addAll(faders, outputFaders);
        // The canvas is added once as a component, since it draws every line fader.
        components.add(outputCanvas);
        outputMultiselection.setChannels(faders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        outputMultiselection.setFaders(faders.toArray(new RegularFader[0]));
        outputMultiselection.setGUIComponents(components.toArray(components.toArray(new GUIComponent[0])));
    }

    /**
     * Disposes every fader in both arrays and the multiselection after the base class has
     * disposed.
     */
    @Override
    public void dispose() {
        super.dispose();
        for (RegularFader<?> outputFader : outputFaders) {
            outputFader.dispose();
        }
        for (ProdigyMCDspSumBusFader dspFader : dspFaders) {
            dspFader.dispose();
        }
        outputMultiselection.dispose();
    }
}
