/*
 * Builds the routing matrix pane for the device, with source groups on one side and destination
 * groups on the other. Each group is described by a tuple of title, observable display name,
 * valid-channel count, channel list and tab key. The pane adds a translucent overlay while the
 * full-routing license is invalid and greys out outputs currently used as insert sends. It also
 * offers a fader popover for picking the pick-off point of a patch. Changes to valid-channel
 * counts and insert sends are collected through RunOnce with a delay and then applied as a single
 * rebuild. Routing data flows from the routing facade into AceLinkToFX, and patch actions go back
 * out through AcePatchStrategy.
 */
package pro.alvetro.directout.gui.ace.home.pane.routing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.PopOver;
import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.helper.AceDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.routing.ProdigyDirectOutPane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.RunOnce;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class AceMatrixPane extends ProdigyDirectOutPane<AcePatchStrategy> {

    /**
     * Held in a field because only a weak wrapper is registered on the insert sends, and its hash
     * code also serves as the RunOnce id for the insert-area rebuild.
     */
    private InvalidationListener invalidationListener;
    /**
     * Created in init and made visible by the license binding; delete unbinds it.
     */
    private StackPane disabled;

    /**
     * The superclass receives the link and both group lists. The context menu, insert areas and
     * valid-channel listeners are then set up on top of the pane it builds.
     */
    public AceMatrixPane(AceHome home) {
        super(home, null, new AceLinkToFX(),
                AceMatrixPane.getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()),AceMatrixPane.getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));
        setFixedButtonsWidthIn(110);
        initSinglePatchCustomContextMenu();
        initOutputUsedAsInsert();
        initValidChannelsListeners();
        setSpillable(true);
    }

    /**
     * Same setup as the home-based constructor, except that spilling is not enabled.
     */
    public AceMatrixPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        super(virtualDeviceFX, rows, cols, null, new AceLinkToFX(),
                AceMatrixPane.getInputChannelsNameSizeAndList(virtualDeviceFX),AceMatrixPane.getOutputChannelsNameSizeAndList(virtualDeviceFX));
        setFixedButtonsWidthIn(110);
        initSinglePatchCustomContextMenu();
        initOutputUsedAsInsert();
        initValidChannelsListeners();
    }

    @Override
    public void init() {
        // The superclass builds the pane first, so the overlay added at the end of this method
        // sits above the existing children.
        super.init();
        Label label = new Label("FULL ROUTING license is needed.");
        label.setFont(FontManager.getFont("Arial Bold", 22));
        disabled = new StackPane(label);
        disabled.setStyle("-fx-background-color: derive(-fx-transparent-background, -40%);");

        // let mouse events pass through the overlay
        disabled.setMouseTransparent(true);


        // The binding below depends on the license's valid property, so the overlay appears or
        // hides as soon as that property changes.
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        // show it when routing license is FALSE
        BooleanBinding warningVisible = Bindings.createBooleanBinding(
                () -> !licensesFacade.isLicenseValid("license_full_routing"),
                licensesFacade.licenseValidProperty("license_full_routing"));
        disabled.visibleProperty().bind(warningVisible);
        label.visibleProperty().bind(warningVisible);
        // Being added last, the overlay is drawn over the matrix while it lets clicks through.
        getChildren().add(disabled);
    }


    @Override
    protected void initSnapshotBehavior() {

        // The routing facade's values become the external routing list, and the snapshot service
        // is set before column and label selection are initialised.
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        this.externalRoutingList = routingFacade.getRoutingValues();
        this.snapshotService = virtualDeviceFX.getSnapshotService();

        initColSelection();

        initLabelSelection();
    }

    @Override
    protected SelectionService<ChannelFX> buildChannelColSelectionService() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        // Column selection is done by the Ace-specific service, which is given the routing facade
        // together with the device.
        return new AceChannelColSelectionService(virtualDeviceFX, routingFacade);
    }

    private void initOutputUsedAsInsert(){

        // Holds the areas this pane added on the last rebuild, so the next rebuild can remove
        // exactly those and leave other invalid areas alone.
        Set<InvalidArea<ChannelFX, ChannelFX>> insertAreas = new HashSet<>();

        invalidationListener = new InvalidationListener() {

            @Override
            public void invalidated(Observable observable) {

                // Each rebuild is submitted to the shared RunOnce with a 250 ms delay, under an id
                // taken from the listener's hash code, so repeated send changes all share one id.
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return invalidationListener.hashCode();
                    }

                    @Override
                    public void run() {
                        Set<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet = getPatchPane().getInvalidAreaService().getInvalidAreaSet();

                        // Areas from the previous run are removed first; without this, stale marks
                        // would stay on outputs that are no longer insert sends.
                        invalidAreaSet.removeAll(insertAreas);
                        insertAreas.clear();

                        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
                        List<AceOutputChannelFX> outputChannels = facade.getOutputChannels();
                        AceDspFacade dspFacade = facade.getDspFacade();

                        for (AceInsertFacade insert : dspFacade.getInserts()) {
                            // The send is used as an index into the output channel list: with 64
                            // outputs, 0 to 63 are marked, while -1 or 64 are skipped.
                            int send = insert.getSend();
                            // skip sends that point to no output channel
                            if (send >= 0 && send < outputChannels.size()) {

                                ChannelFX channelOutFX = outputChannels.get(send);

                                // The area is built from the same output channel on both ends and
                                // drawn in a dark transparent grey.
                                InvalidArea<ChannelFX, ChannelFX> theArea = new InvalidArea<>(channelOutFX, channelOutFX);
                                theArea.setAreaColor(ColorManager.transparentDarkerGray);
                                theArea.setValidPatch(true);
                                // The message is a binding on the insert's name and number, so
                                // renaming or renumbering updates the text without a rebuild.
                                theArea.messageProperty().bind(Bindings.createStringBinding(
                                                () -> {
                                                    // The system label numbers inserts from 1, so insert
                                                    // number 0 is "Ext Insert #1".
                                                    String systemLabel = "Ext Insert #" + (insert.getNumber() + 1);
                                                    String userLabel = insert.getName();

                                                    String fixedLabel = userLabel;
                                                    String suffix = "";
                                                    // An unchanged name gives "Used by Ext Insert #1". A
                                                    // custom name such as "Vocal Compressor Left" is
                                                    // shortened to 11 characters as "Voca...Left",
                                                    // giving "Used by Voca...Left (Ext Insert #1)";
                                                    // names of 11 characters or fewer are kept whole.
                                                    if (!Objects.equals(systemLabel, userLabel)) {
                                                        suffix = " (" + systemLabel + ")";
                                                        fixedLabel = StringUtils.abbreviateMiddle(userLabel, "...", 11);
                                                    }

                                                    return "Used by " + fixedLabel + suffix;
                                                },
                                                insert.nameProperty(), insert.numberProperty()
                                        )
                                );

                                insertAreas.add(theArea);
                            }
                        }
                        // The new areas are added in one step after the loop and are remembered in
                        // insertAreas for the next run.
                        invalidAreaSet.addAll(insertAreas);
                    }
                }, 250L);
            }
        };

        // Only the weak wrapper is registered, so the send properties never keep this pane
        // reachable on their own.
        WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(invalidationListener);

        // Listeners go on the inserts present at this moment, and a change to any of their sends
        // triggers the full rebuild.
        for (AceInsertFacade insert : AceFacade.getInstance(virtualDeviceFX).getDspFacade().getInserts()) {
            insert.sendProperty().addListener(weakInvalidationListener);
        }
        // Called once by hand to build the initial areas; the observable argument is not read by
        // the listener, so null is passed.
        weakInvalidationListener.invalidated(null);
    }

    /**
     * Returns one source group per slot, followed by fixed groups for the generator, In Mng, Flex
     * Channels, MatMix 64x64 and Summing Bus. Each tuple holds title, display name, valid-channel
     * count, channel list and tab key, in that order.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();


        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {


            ObservableStringValue observableName = null;
            TabKey tabKey = null;
            // Slot names are looked up by index: NETWORK1 uses entry 6, HW_SLOT1 and HW_SLOT2 use
            // 0 and 1, and MADI1 to MADI4 use 2 to 5. Any other slot leaves the name and tab key
            // null.
            switch (slot) {
                case NETWORK1:

                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(6).nameProperty();
                    tabKey = ProdigyPatchNames.Input.NETWORK1;
                    break;
                case HW_SLOT1:

                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(0).nameProperty();
                    tabKey = ProdigyPatchNames.Input.SLOT1;
                    break;
                case HW_SLOT2:

                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(1).nameProperty();
                    tabKey = ProdigyPatchNames.Input.SLOT2;
                    break;
                case MADI1:

                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(2).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI1;
                    break;
                case MADI2:

                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(3).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI2;
                    break;
                case MADI3:

                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI3;
                    break;
                case MADI4:

                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(5).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI4;
                    break;
            }
            // The count starts at 0 and is bound to the slot's input valid-channel count, so the
            // group size follows the device.
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            validChannels.bind(theFacade.getSlotFacade(slot).inputValidChannelsProperty());

            Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey> tuple5 = Tuples.t(
                    new SimpleStringProperty(slot.getDescription()),
                    observableName,
                    validChannels,
                    theFacade.getInputChannelsFromSlot(slot), tabKey);
            result.add(tuple5);
        }

        // The fixed groups use constant counts (8 generator, 32 In Mng, 64 each for Flex, MatMix
        // and Summing Bus), and they are not bound to any device property.
        ObservableStringValue observableName = new SimpleStringProperty("GENERATOR");
        Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey> tuple5 = Tuples.t(
                new SimpleStringProperty("GENERATOR"),
                observableName,
                new SimpleIntegerProperty(8),
                theFacade.getGeneratorsChannels(),
                ProdigyPatchNames.Input.GENERATOR);
        result.add(tuple5);


        AceRawFacade rawFacade = theFacade.getRawFacade();
        AceDspFacade dspFacade = theFacade.getDspFacade();
        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        // For In Mng the same property serves as both title and display name.
        tuple5 = Tuples.t(
                inMngNameProperty,
                inMngNameProperty,
                new SimpleIntegerProperty(32),
                rawFacade.getRawSelOutputs(),
                ProdigyPatchNames.Input.INPUT_MANAGER);
        result.add(tuple5);


        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        tuple5 = Tuples.t(
                flexNameProperty,
                flexNameProperty,
                new SimpleIntegerProperty(64),
                dspFacade.getFlexChannels(),
                ProdigyPatchNames.Input.FLEX_CHANNELS);
        result.add(tuple5);


        tuple5 = Tuples.t(
                new SimpleStringProperty("MatMix 64x64"),
                new SimpleStringProperty("MatMix 64x64"),
                new SimpleIntegerProperty(64),
                dspFacade.getMatrixMasters(),
                ProdigyPatchNames.Input.MATMIX_64x64);
        result.add(tuple5);


        SimpleStringProperty sumBusNameProperty = new SimpleStringProperty("Summing Bus");
        tuple5 = Tuples.t(
                sumBusNameProperty,
                sumBusNameProperty,
                new SimpleIntegerProperty(64),
                dspFacade.getSummingBusses(),
                ProdigyPatchNames.Input.SUMMING_BUS);
        result.add(tuple5);
        return result;
    }


    @Override
    protected AcePatchStrategy createPatchStrategy(VirtualDeviceFX virtualDeviceFX) {
        // Creates the strategy that the context-menu handler later casts to AcePatchStrategy to
        // patch with a pick-off point.
        return new AcePatchStrategy(this, virtualDeviceFX);
    }


    /**
     * Builds the destination groups with the same slot-to-name-index mapping as the inputs, but
     * uses output names, output valid counts and Output tab keys, and ends with two 2-channel
     * phones groups.
     */
    protected static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();


        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            ObservableStringValue observableName = null;
            TabKey tabKey = null;
            switch (slot) {
                case NETWORK1:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(6).nameProperty();
                    tabKey = ProdigyPatchNames.Output.NETWORK1;
                    break;
                case HW_SLOT1:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(0).nameProperty();
                    tabKey = ProdigyPatchNames.Output.SLOT1;
                    break;
                case HW_SLOT2:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(1).nameProperty();
                    tabKey = ProdigyPatchNames.Output.SLOT2;
                    break;
                case MADI1:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(2).nameProperty();
                    tabKey = ProdigyPatchNames.Output.MADI1;
                    break;
                case MADI2:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(3).nameProperty();
                    tabKey = ProdigyPatchNames.Output.MADI2;
                    break;
                case MADI3:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(4).nameProperty();
                    tabKey = ProdigyPatchNames.Output.MADI3;
                    break;
                case MADI4:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(5).nameProperty();
                    tabKey = ProdigyPatchNames.Output.MADI4;
                    break;
            }
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            // The group size follows the slot's output valid-channel count, starting from 0 until
            // the binding updates it.
            validChannels.bind(theFacade.getSlotFacade(slot).outputValidChannelsProperty());
            Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey> tuple5 = Tuples.t(
                    new SimpleStringProperty(slot.getDescription()),
                    observableName,
                    validChannels,
                    theFacade.getOutputChannelsFromSlot(slot),
                    tabKey);
            result.add(tuple5);
        }
        // Declared here because the loop's tuple variable is scoped to each iteration.
        Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey> tuple5;


        SimpleStringProperty ph1NameProperty = new SimpleStringProperty("PH1");
        tuple5 = Tuples.t(
                ph1NameProperty,
                ph1NameProperty,
                new SimpleIntegerProperty(2),
                theFacade.getPhones1(),
                ProdigyPatchNames.Output.PHONES1);
        result.add(tuple5);

        SimpleStringProperty ph2NameProperty = new SimpleStringProperty("PH2");
        tuple5 = Tuples.t(
                ph2NameProperty,
                ph2NameProperty,
                new SimpleIntegerProperty(2),
                theFacade.getPhones2(),
                ProdigyPatchNames.Output.PHONES2);
        result.add(tuple5);
        return result;
    }

    private void initSinglePatchCustomContextMenu() {
        // The handler gets the patch's key and value as Object. It returns either a popover or
        // null, and null appears whenever the value channel does not permit multiple pick-off.
        getPatchPane().setSinglePatchCustomContextMenu((keyObject, valObject) -> {
            // cast from Object to typed param
            ChannelFX key = (ChannelFX) keyObject;
            ChannelFX val = (ChannelFX) valObject;

            AceRoutingFacade routingFacade = AceFacade.getInstance(virtualDeviceFX).getRoutingFacade();
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
            if (!permitMultiplePickOff) {
                return null;
            }

            // Fader popover to choose the pick-off point of this patch
            AceDspFaderWithPlugins<AceDspChannelFX> fader = AceDspFaderFactory.createFader((AceDspChannelFX) val);
            PopOver pop = GUIHelper.createAlvetroPopOver(fader);

            // The fader opens with the pick-off point currently patched for this key already
            // selected.
            fader.setPickOffModeEnabled(routingFacade.getCurrentPatchedPickOffPoint(key));
            // Choosing a point closes the popover and re-patches the same key and value with the
            // chosen point.
            fader.setOnPickOffPointClicked(integer -> {
                pop.hide();
                ((AcePatchStrategy)patchStrategy).patch(key, val, integer);
            });
            // The popover is shown with no visible arrow, anchored at the top-left.
            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            pop.setArrowSize(0);
            pop.setArrowIndent(0);
            return pop;
        });
    }



    // region valid channels listeners
    private void initValidChannelsListeners() {

    // The valid channel counters may change many times in a row;
    // the matrix pane is refreshed only once after the changes settle.
        RunOnce runOnce = new RunOnce();
        // This runnable uses a fixed id of 3 on a RunOnce created only for this pane.
        RunOnceRunnable runOnceRunnable = new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return 3;
            }

            @Override
            public void run() {
                // The work is moved to the FX thread, where groups are refreshed before the grid
                // is refilled, so patches are placed against the updated rows and columns.
                Platform.runLater(() -> {
                    refreshInputOutput();
                    linkToFX.clearAndFillFromFX();
                });
            }
        };

        InvalidationListener invalidationListener = observable -> {
            // Every change re-submits the same runnable with a 500 ms delay.
            runOnce.submit(runOnceRunnable, 500L);
        };

        // Kept strongly alongside the pane, while the slot properties below hold it directly
        // rather than through a weak wrapper.
        storeStrongReference(invalidationListener);

        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        // Both the input and output counts of every slot trigger the same refresh.
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            AceSlotFacade slotFacade = facade.getSlotFacade(slot);
            slotFacade.inputValidChannelsProperty().addListener(invalidationListener);
            slotFacade.outputValidChannelsProperty().addListener(invalidationListener);
        }
   }
    //endregion

    @Override
    protected void delete() {
        super.delete();
        // After the superclass teardown, the overlay's visibility is unbound from the license
        // binding.
        disabled.visibleProperty().unbind();
    }
}
