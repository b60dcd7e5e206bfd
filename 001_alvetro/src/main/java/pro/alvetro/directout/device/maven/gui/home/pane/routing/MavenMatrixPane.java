/*
 * Builds the device's routing matrix on the Prodigy direct-out pane. It feeds the base input and
 * output tab descriptors from two static helpers, which run before the instance exists. Each
 * descriptor holds a description, a user name, a valid-channel count, a channel list and a tab
 * key. After super, both constructors run the same setup steps. These add a pick-off popover for
 * single patches, grey out outputs used as insert sends, and rebuild the grid when a slot's
 * valid-channel count changes.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.routing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.PopOver;
import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.dsp.MavenDspFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenDspFaderFactory;
import pro.alvetro.directout.gui.maven.home.pane.routing.MavenChannelColSelectionService;
import pro.alvetro.directout.gui.maven.home.pane.routing.MavenLinkToFX;
import pro.alvetro.directout.gui.maven.home.pane.routing.MavenPatchStrategy;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.routing.ProdigyDirectOutPane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.RunOnce;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class MavenMatrixPane extends ProdigyDirectOutPane<MavenPatchStrategy> {

    /**
     * Kept as a field so it stays reachable: the insert send properties only hold it through a
     * WeakInvalidationListener, and its hash code is the run-once id that groups repeated
     * invalidations.
     */
    private InvalidationListener invalidationListener;

    public MavenMatrixPane(MavenHome home) {
        super(home, null,
                new MavenLinkToFX(),
                getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()),
                getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));
        setFixedButtonsWidthIn(110);
        initSinglePatchCustomContextMenu();
        initOutputUsedAsInsert();
        initValidChannelsListeners();
        // Only the home-based constructor turns spilling on; the rows/cols constructor leaves the
        // base setting.
        setSpillable(true);
    }

    public MavenMatrixPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        super(virtualDeviceFX, rows, cols, null,
                new MavenLinkToFX(),
                getInputChannelsNameSizeAndList(virtualDeviceFX),
                getOutputChannelsNameSizeAndList(virtualDeviceFX));
        setFixedButtonsWidthIn(110);
        initSinglePatchCustomContextMenu();
        initOutputUsedAsInsert();
        initValidChannelsListeners();
    }

    @Override
    protected void initSnapshotBehavior() {
        // Routing values come from the device's routing facade. Both fields are assigned before
        // the column and label selection setup that follows.
        this.externalRoutingList = MavenFacade.getInstance(virtualDeviceFX).getRoutingFacade().getRoutingValues();
        this.snapshotService = virtualDeviceFX.getSnapshotService();
        this.initColSelection();
        this.initLabelSelection();
    }

    @Override
    protected SelectionService<ChannelFX> buildChannelColSelectionService() {
        // A new service is built on every call, tied to this device's routing facade.
        MavenRoutingFacade routingFacade = MavenFacade.getInstance(virtualDeviceFX).getRoutingFacade();
        return new MavenChannelColSelectionService(virtualDeviceFX, routingFacade);
    }

    // Marks the output channels used as external insert sends as invalid patch areas
    private void initOutputUsedAsInsert() {
        // Holds only the areas this pane added, so each rebuild can remove exactly those from the
        // shared invalid-area set and leave other areas in place.
        Set<InvalidArea<ChannelFX, ChannelFX>> insertAreas = new HashSet<>();

        invalidationListener = observable -> {

            // Every submission uses the same id, the listener's hash code, and the value 250.
            // RunOnce therefore gets one job id however many send properties fire.
            RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    return invalidationListener.hashCode();
                }

                @Override
                public void run() {
                    Set<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet = getPatchPane().getInvalidAreaService().getInvalidAreaSet();
                    // Previous insert areas must be removed before clearing the local set, or
                    // stale outputs would stay greyed out after a send moves.
                    invalidAreaSet.removeAll(insertAreas);
                    insertAreas.clear();
                    MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);
                    List<MavenOutputChannelFX> outputChannels = facade.getOutputChannels();

                    MavenDspFacade dspFacade = facade.getDspFacade();
                    for (MavenInsertFacade insert : dspFacade.getInserts()) {
                        int send = insert.getSend();

                        // A send that is negative, or at or past the output list size, gets no
                        // area.
                        if (send < 0 || send >= outputChannels.size())
                            continue;

                        ChannelFX channelOutFX = outputChannels.get(send);
                        // The area spans a single output channel because it uses the same channel
                        // for both ends.
                        InvalidArea<ChannelFX, ChannelFX> theArea = new InvalidArea<>(channelOutFX, channelOutFX);
                        theArea.setAreaColor(ColorManager.transparentDarkerGray);
                        theArea.setValidPatch(true);
                        // Bound to the insert's name and number, so the message follows renames.
                        // Example: number 0 gives system label "Ext Insert #1". If the name
                        // matches, the message is "Used by Ext Insert #1". The name "Drum Bus
                        // Compressor" is cut to 11 characters instead, giving "Used by Drum...ssor
                        // (Ext Insert #1)".
                        theArea.messageProperty().bind(
                                Bindings.createStringBinding(() -> {
                                    String systemLabel = "Ext Insert #" + (insert.getNumber() + 1);
                                    String userLabel = insert.getName();

                                    String fixedLabel = userLabel;
                                    String suffix = "";
                                    if (!Objects.equals(systemLabel, userLabel)) {
                                        suffix = " (" + systemLabel + ")";
                                        fixedLabel = StringUtils.abbreviateMiddle(userLabel, "...", 11);
                                    }
                                    return "Used by " + fixedLabel + suffix;
                                }, insert.nameProperty(), insert.numberProperty())
                        );

                        insertAreas.add(theArea);
                    }

                    invalidAreaSet.addAll(insertAreas);
                }
            }, 250);

        };

        // One weak wrapper is shared by the send property of every insert present now; inserts
        // added later are not listened to.
        WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(invalidationListener);

        for (MavenInsertFacade insert : MavenFacade.getInstance(virtualDeviceFX).getDspFacade().getInserts()) {
            insert.sendProperty().addListener(weakInvalidationListener);
        }
        // Runs the listener once by hand so the areas exist before any send changes; the lambda
        // ignores the null observable.
        weakInvalidationListener.invalidated(null);
    }


    /**
     * Produces one input tab per slot in SLOTS_AVAILABLE, in that order, then fixed tabs. These
     * are Generator (8 channels), In Mng (32), Flex Channels (64), MatMix 64x64 (64) and Summing
     * Bus (64). A slot missing from the switch gets a null name and tab key.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(
            VirtualDeviceFX virtualDeviceFX) {

        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();
        MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);

        for (BasicMavenFacade.Slot slot: MavenFacade.SLOTS_AVAILABLE) {
            ObservableStringValue observableName = null;
            TabKey tabKey = null;
            switch (slot) {
                case HW_SLOT1:
                    // The slot name lists are indexed 0 to 4 in the order HW_SLOT1, HW_SLOT2,
                    // MADI1, MADI2, NETWORK1, so this mapping must follow any reordering of those
                    // lists.
                    observableName = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(0).nameProperty();
                    tabKey = ProdigyPatchNames.Input.SLOT1;
                    break;
                case HW_SLOT2:
                    observableName = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(1).nameProperty();
                    tabKey = ProdigyPatchNames.Input.SLOT2;
                    break;
                case MADI1:
                    observableName = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(2).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI1;
                    break;
                case MADI2:
                    observableName = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(3).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI2;
                    break;
                case NETWORK1:
                    observableName = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4).nameProperty();
                    tabKey = ProdigyPatchNames.Input.NETWORK1;
                    break;
                default:
                    break;
            }

            // A fresh property bound to the slot facade, so the tab's channel count follows the
            // device instead of staying at 0.
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            validChannels.bind(facade.getSlotFacade(slot).inputValidChannelsProperty());
            result.add(Tuples.t(
                    new SimpleStringProperty(slot.getDescription()),
                    observableName,
                    validChannels,
                    facade.getInputChannelsFromSlot(slot),
                    tabKey
                    )
            );
        }

        // Description and name are separate properties with the same text, unlike In Mng, which
        // uses one property for both.
        ObservableStringValue observableName = new SimpleStringProperty("GENERATOR");
        ObservableStringValue nameProperty = new SimpleStringProperty("GENERATOR");
        result.add(Tuples.t(
                nameProperty,
                observableName,
                new SimpleIntegerProperty(8),
                facade.getGeneratorsChannels(),
                ProdigyPatchNames.Input.GENERATOR));

        MavenRawFacade rawFacade = facade.getRawFacade();
        MavenDspFacade dspFacade = facade.getDspFacade();

        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        result.add(Tuples.t(inMngNameProperty, inMngNameProperty, new SimpleIntegerProperty(32), rawFacade.getRawSelOutputs(), ProdigyPatchNames.Input.INPUT_MANAGER));

        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(Tuples.t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(64), dspFacade.getFlexChannels(), ProdigyPatchNames.Input.FLEX_CHANNELS));

        result.add(Tuples.t(
                new SimpleStringProperty("MatMix 64x64"),
                new SimpleStringProperty("MatMix 64x64"),
                new SimpleIntegerProperty(64),
                dspFacade.getMatrixMasters(),
                ProdigyPatchNames.Input.MATMIX_64x64));

        SimpleStringProperty sumBusNameProperty = new SimpleStringProperty("Summing Bus");
        result.add(Tuples.t(
                sumBusNameProperty,
                sumBusNameProperty,
                new SimpleIntegerProperty(64),
                dspFacade.getSummingBusses(),
                ProdigyPatchNames.Input.SUMMING_BUS));

        return result;
    }

    @Override
    protected MavenPatchStrategy createPatchStrategy(VirtualDeviceFX virtualDeviceFX) {
        return new MavenPatchStrategy(this, virtualDeviceFX);
    }

    /**
     * Output tabs mirror the input helper slot by slot, using the output name lists and output
     * valid counts. Two 2-channel headphone tabs, PH1 and PH2, come last.
     */
    protected static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(
            VirtualDeviceFX virtualDeviceFX) {

        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();
        MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);

        for (BasicMavenFacade.Slot slot : MavenFacade.SLOTS_AVAILABLE) {
            ObservableStringValue observableName = null;
            TabKey tabKey = null;
            switch (slot) {
                case HW_SLOT1:
                    observableName = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(0).nameProperty();
                    tabKey = ProdigyPatchNames.Output.SLOT1;
                    break;
                case HW_SLOT2:
                    observableName = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(1).nameProperty();
                    tabKey = ProdigyPatchNames.Output.SLOT2;
                    break;
                case MADI1:
                    observableName = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(2).nameProperty();
                    tabKey = ProdigyPatchNames.Output.MADI1;
                    break;
                case MADI2:
                    observableName = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(3).nameProperty();
                    tabKey = ProdigyPatchNames.Output.MADI2;
                    break;
                case NETWORK1:
                    observableName = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(4).nameProperty();
                    tabKey = ProdigyPatchNames.Output.NETWORK1;
                    break;
                default:
                    break;
            }

            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            validChannels.bind(facade.getSlotFacade(slot).outputValidChannelsProperty());
            result.add(Tuples.t(
                    new SimpleStringProperty(slot.getDescription()),
                    observableName,
                    validChannels,
                    facade.getOutputChannelsFromSlot(slot),
                    tabKey
                    )
            );
        }

        ObservableStringValue ph1NameProperty = new SimpleStringProperty("PH1");
        result.add(Tuples.t(ph1NameProperty, ph1NameProperty, new SimpleIntegerProperty(2), facade.getPhones1(), ProdigyPatchNames.Output.PHONES1));
        ObservableStringValue ph2NameProperty = new SimpleStringProperty("PH2");
        result.add(Tuples.t(ph2NameProperty, ph2NameProperty, new SimpleIntegerProperty(2), facade.getPhones2(), ProdigyPatchNames.Output.PHONES2));

        return result;
    }

    private void initSinglePatchCustomContextMenu() {
        // Returns null when the routing facade does not permit multiple pick-off for the target
        // channel, so the menu is only built for targets that allow it. Otherwise the target is
        // cast to MavenDspChannelFX for the fader.
        getPatchPane().setSinglePatchCustomContextMenu((key, val) -> {
            MavenRoutingFacade routingFacade = MavenFacade.getInstance(virtualDeviceFX).getRoutingFacade();
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
            if (!permitMultiplePickOff) {
                return null;
            }
            MavenDspFaderWithPlugins<MavenDspChannelFX> fader = MavenDspFaderFactory.createFader((MavenDspChannelFX) val);
            PopOver pop = GUIHelper.createAlvetroPopOver(fader);
            // The fader opens with pick-off mode set from the point currently patched for the
            // source key.
            fader.setPickOffModeEnabled(routingFacade.getCurrentPatchedPickOffPoint(key));
            fader.setOnPickOffPointClicked(integer -> {
                // The popover is hidden before patching. The patch goes from key to val at the
                // clicked pick-off point index.
                pop.hide();
                patchStrategy.patch(key, val, integer);
            });
            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            pop.setArrowSize(0);
            pop.setArrowIndent(0);
            return pop;
        });
    }

    private void initValidChannelsListeners() {
        // This pane has its own RunOnce instance with the fixed id 3, unlike the shared singleton
        // used for insert areas.
        RunOnce runOnce = new RunOnce();
        RunOnceRunnable runOnceRunnable = new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return 3;
            }
            @Override
            public void run() {
                // Posted to the FX thread because the slot properties may change elsewhere. The
                // channel lists are refreshed first, then the links are rebuilt from them.
                Platform.runLater(() -> {
                    refreshInputOutput();
                    linkToFX.clearAndFillFromFX();
                });
            }
        };

        // Each invalidation submits the same runnable with the value 500, so a burst of slot
        // changes goes to RunOnce under one id.
        InvalidationListener invalidationListener = observable -> runOnce.submit(runOnceRunnable, 500);

        // Passed to storeStrongReference so the pane keeps its own reference to the listener it
        // registers below.
        storeStrongReference(invalidationListener);

        MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);

        // Both the input and the output valid-channel properties of every available slot trigger
        // the same rebuild.
        for (BasicMavenFacade.Slot slot: MavenFacade.SLOTS_AVAILABLE) {
            MavenSlotFacade slotFacade = facade.getSlotFacade(slot);
            slotFacade.inputValidChannelsProperty().addListener(invalidationListener);
            slotFacade.outputValidChannelsProperty().addListener(invalidationListener);
        }
    }
}
