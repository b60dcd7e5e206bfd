/*
 * Builds the Ace summing-bus assignment grid. The rows are device sources grouped per slot,
 * followed by generator, input-manager, flex and matrix channel groups, and the columns come from
 * the summing-bus list. The constructor gives both groupings to the routing pane and installs the
 * bus-assign patch and multi-selection strategies. It then wires snapshot-scope highlighting: each
 * column's colour comes from the scope flags of that bus's IO and DSP assign values, and each
 * label's colour comes from its channel's label scope flag. Weak change listeners keep these
 * colours current. A per-cell popover lets the user repatch a source at another pick-off point.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableMap;
import javafx.scene.paint.Color;
import javafx.stage.PopupWindow;

import org.controlsfx.control.PopOver;
import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.PatchPaneControlsPane;
import pro.alvetro.components.presentation.patchgrid.colselection.ChannelLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.patchgrid.multiselection.BusAssignMultiSelectionStrategy;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.facade.ace.busassign.AceBusAssignFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.helper.AceDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class AceDspBusAssignPane extends ChannelToChannelRoutingPane {
    private static final int ROWS = 32;

    private static final int COLS = 48;

    /**
     * Assigned in initSnapshotBehavior and read by every column and label selection method, so
     * those methods must not run before it is set.
     */
    private SnapshotService snapshotService;

    /**
     * Kept as a field because the pick-off popover callback patches through it as well as the
     * patch pane.
     */
    private final AceBusAssignPatchStrategy patchStrategy;

    /**
     * Per-bus lists of DSP assignment values from the bus-assign facade, indexed by column; only
     * their snapshot scope flags are read here.
     */
    private List<List<ValueFX>> assignDSPSegments;

    /**
     * Per-bus lists of IO assignment values, indexed the same way as assignDSPSegments and
     * combined with them when colouring a column.
     */
    private List<List<ValueFX>> assignIOSegments;

    public AceDspBusAssignPane(AceHome home) {
        // The channel groupings come from static helpers because arguments to a super call cannot
        // use the instance being built.
        super(home.getVirtualDeviceFX(), ROWS, COLS, getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()), getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));
        this.setFixedButtonsWidthIn(110);
        patchStrategy = new AceBusAssignPatchStrategy(this, home.getVirtualDeviceFX());
        this.getPatchPane().setPatchStrategy(patchStrategy);

        AceSumBusAssignLinkToFX linkToFX = new AceSumBusAssignLinkToFX();
        this.setLinkToFX(linkToFX);


        this.setVirtualDeviceFX(virtualDeviceFX);
        this.getPatchPane().getMultiSelectionService().setStrategy(new BusAssignMultiSelectionStrategy());
        // init() runs after the strategies and link-to-FX object are in place;
        // initSnapshotBehavior follows it and indexes the patch pane's key and value lists by
        // position.
        this.init();
        this.initSnapshotBehavior();

        initSinglePatchCustomContextMenu();

        PatchPaneControlsPane controls = this.getPatchPane().getControls();
        controls.hideTestModeButton();
    }

    /**
     * Prepares the list of input channels
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        /* Add a new row for each slot of the device */
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // Adds one row group per slot, in the declaration order of AceFacade.Slot, before the four
        // fixed groups appended after the loop.
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            ObservableStringValue observableName = null;
            TabKey tabKey = null;
            // Maps each slot to its user-editable name in the input slot-name list (hardware slots
            // at 0 and 1, MADI 1 to 4 at 2 to 5, network at 6) and to its tab key; a slot not
            // listed here leaves both null.
            switch (slot) {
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
            }
            /* Initializes the number of valid channels */
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            AceSlotFacade slotFacade = theFacade.getSlotFacade(slot);
            // Bound rather than copied, so the group's valid channel count follows the slot facade
            // whenever it changes.
            validChannels.bind(slotFacade.inputValidChannelsProperty());

            // Tuple order is fixed description, editable name, valid channel count, channel list
            // and tab key; the output helper uses the same layout.
            result.add(Tuples.t(new SimpleStringProperty(slot.getDescription()),
                    observableName,
                    validChannels,
                    theFacade.getInputChannelsFromSlot(slot), tabKey
            ));
        }
        ObservableStringValue observableName = new SimpleStringProperty("GENERATOR");
        ObservableStringValue nameProperty = new SimpleStringProperty("GENERATOR");
        // The generator group has a fixed count of 8 and uses the same literal text for both
        // labels.
        result.add(Tuples.t(nameProperty, observableName, new SimpleIntegerProperty(8), theFacade.getGeneratorsChannels(), ProdigyPatchNames.Input.GENERATOR));

        AceRawFacade rawFacade = theFacade.getRawFacade();
        AceDspFacade dspFacade = theFacade.getDspFacade();

        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        // The input-manager rows are the raw selector outputs with a fixed count of 32; one
        // property serves as both labels.
        result.add(Tuples.t(inMngNameProperty, inMngNameProperty, new SimpleIntegerProperty(32), rawFacade.getRawSelOutputs(), ProdigyPatchNames.Input.INPUT_MANAGER));


        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        // Flex channels and matrix masters each get a fixed count of 64.
        result.add(Tuples.t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(64), dspFacade.getFlexChannels(), ProdigyPatchNames.Input.FLEX_CHANNELS));
        result.add(Tuples.t(new SimpleStringProperty("MatMix"), new SimpleStringProperty("MatMix"), new SimpleIntegerProperty(64), dspFacade.getMatrixMasters(), ProdigyPatchNames.Input.MATMIX_64x64));

        return result;
    }

    private void initSinglePatchCustomContextMenu() {
        // Receives the bus column (key) and the source row (val); returning null means no popover
        // is shown for that cell.
        this.getPatchPane().setSinglePatchCustomContextMenu((key, val) -> {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceRoutingFacade routingFacade = theFacade.getRoutingFacade();

            // Sources that do not allow multiple pick-off points get no popover.
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
            if (!permitMultiplePickOff) {
                return null;
            }

            // val is cast to AceDspChannelFX, so any cell that reaches this point must hold that
            // type.
            AceDspFaderWithPlugins fader = AceDspFaderFactory.createFader((AceDspChannelFX) val);
            PopOver pop = GUIHelper.createAlvetroPopOver(fader);

            AceBusAssignFacade busAssignFacade = theFacade.getBusAssignFacade();
            // Fetched again from the facade on each call; this local shadows the field of the same
            // name.
            List<List<ValueFX>> assignDSPSegments = busAssignFacade.getAssignDSPSegments();

            int sumBusIdx = key.getNumber();
            int defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(val);
            int pickOff = -1;
            List<ValueFX> valueFXES = assignDSPSegments.get(sumBusIdx);
            // Checks the five pick-off points of the source. The ordinal is rebased by 2048, then
            // split into a 32-bit word index and a bit within that word. For example, ordinal 2118
            // at point 2 gives index 72, which is word 2, bit 8.
            for (int pickOffPointIdx = 0; pickOffPointIdx < 5; pickOffPointIdx++) {
                int currentIndex = defaultOrdinalFromSource + pickOffPointIdx - 2048;
                int module = currentIndex % 32;
                int block = (currentIndex / 32);
                ValueFX valueFX = valueFXES.get(block);
                Integer currentValue = (Integer) valueFX.getValue();
                boolean currentSet = (currentValue & (1 << module)) != 0;
                // The loop does not stop at a match, so if several points are set, the highest
                // index wins.
                if (currentSet) {
                    pickOff = pickOffPointIdx;
                }
            }
            // No popover is shown when the source is not assigned to this bus at any pick-off
            // point.
            if (pickOff < 0) {
                return null;
            }
            fader.setPickOffModeEnabled(pickOff);
            // Hides the popover first, then repatches the cell with the clicked pick-off index.
            fader.setOnPickOffPointClicked((Consumer<Integer>) integer -> {
                pop.hide();
                patchStrategy.patch(key, val, integer);
            });


            // Puts a zero-size arrow at the top-left corner, so the popover appears without a
            // visible pointer.
            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            pop.setArrowSize(0);
            pop.setArrowIndent(0);

            return pop;
        });
    }

    /**
     * Prepares the list of output channels
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        SimpleStringProperty busNameProperty = new SimpleStringProperty("Bus");
        result.add(Tuples.t(busNameProperty,
                busNameProperty,
                new SimpleIntegerProperty(64),
                dspFacade.getSummingBusses(),
                ProdigyPatchNames.Output.SUMMING_BUS));

        return result;
    }

    private void initSnapshotBehavior() {
        // Refreshed from the getter so that everything below uses the device the pane currently
        // holds.
        virtualDeviceFX = this.getVirtualDeviceFX();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceBusAssignFacade busAssignFacade = theFacade.getBusAssignFacade();

        /* Value selectors for Input Matrix */
        assignIOSegments = busAssignFacade.getAssignIOSegments();

        /* Value selectors for Summing Bus */
        assignDSPSegments = busAssignFacade.getAssignDSPSegments();
        // Both segment lists and the snapshot service must be set before initColSelection, which
        // reads all three.
        snapshotService = virtualDeviceFX.getSnapshotService();

        initColSelection();
        initLabelSelection();
    }

    /**
     * A column selection (a selected output col)
     * if ANY of out col channels selected
     * If ALL out col channels selected than selection is renderer with ALL_PARAMETERS_COLOR
     */
    private void initColSelection() {
        final SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        /* Bind column selection with edit mode visibility */
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());


        // Walks 64 columns, matching the 64 summing busses in the output group; each index selects
        // both segment lists and the column key.
        for (int colIdx = 0; colIdx < 64; colIdx++) {
            /* Listen to channels in columns */
            final int finalColIdx = colIdx;
            List<ValueFX> valueIOList = assignIOSegments.get(colIdx);
            for (ValueFX valueFX : valueIOList) {
                Value value = valueFX.getOrigin();
                final BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");

                final ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {
                    updateColSelection(finalColIdx);
                };
                // A WeakChangeListener holds the lambda only weakly, so the lambda is also passed
                // to storeStrongReference to keep it reachable.
                storeStrongReference(booleanChangeListener);
                booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
            }

            List<ValueFX> valueDSPList = assignDSPSegments.get(colIdx);
            for (ValueFX valueFX : valueDSPList) {
                Value value = valueFX.getOrigin();
                final BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");
                final ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {
                    updateColSelection(finalColIdx);
                };
                storeStrongReference(booleanChangeListener);
                booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
            }
            // Colours the column once from its current flags, since the listeners fire only on
            // later changes.
            updateColSelection(colIdx);

        }

    }

    /**
     * Updates Column selection based on underlying channels data
     *
     * @param idx column index
     */
    private void updateColSelection(int idx) {
        final SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        final ObservableMap<ChannelFX, ObjectProperty<Color>> selectedColSet = patchPane.getSelectedColToColorMap();

        /* Get out channel */
        ChannelFX destinationChannel = patchPane.getAllKey().get(idx);

        /* Check selection state of channels in column */
        boolean allInScopeSet = true;
        // Flags start as all-true and none-true; flags true, false and true give all false and
        // some true, which yields the partial colour. A column with no values stays all-true.
        boolean someInScopeSet = false;


        List<ValueFX> valueIOList = assignIOSegments.get(idx);
        for (ValueFX valueFX : valueIOList) {
            Value value = valueFX.getOrigin();
            final BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");
            boolean b = booleanPropertyForChannelOut.get();
            allInScopeSet = allInScopeSet && b;
            someInScopeSet = someInScopeSet || b;
        }

        List<ValueFX> valueDSPList = assignDSPSegments.get(idx);
        for (ValueFX valueFX : valueDSPList) {
            Value value = valueFX.getOrigin();
            final BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");
            boolean b = booleanPropertyForChannelOut.get();
            allInScopeSet = allInScopeSet && b;
            someInScopeSet = someInScopeSet || b;
        }


        // The colour map receives the device's colour property rather than a fixed colour, so a
        // later change to the colour setting still reaches the grid.
        if (allInScopeSet) {
            selectedColSet.put(destinationChannel, virtualDeviceFX.allParametersColorProperty());
        } else if (someInScopeSet) {
            selectedColSet.put(destinationChannel, virtualDeviceFX.someParametersColorProperty());
        } else {
            selectedColSet.remove(destinationChannel);
        }
    }

    private void initLabelSelection() {
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        /* Bind label selection with edit mode visibility */
        patchPane.enableLeftLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        // Both label strips accept selection only while the snapshot scope set is being edited.
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());

        initTopLabelSelection();
        initLeftLabelSelection();
    }

    /**
     * Top labels are the output keys (busses); each follows its channel's label scope flag.
     */
    private void initTopLabelSelection() {
        final SelectionService<ChannelFX> topLabelSelectionService = new ChannelLabelSelectionService();
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setTopLabelSelectionService(topLabelSelectionService);

        for (int idx = 0; idx < patchPane.getAllKey().size(); idx++) {
            final int finalIdx = idx;

            /* If channel has selected label set appropriate color */
            ChannelFX channelOutFX = patchPane.getAllKey().get(idx);
            final BooleanProperty booleanPropertyForChannelOut = channelOutFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelOut.get();
            /* Register internal selection listener on channel labelScopeSetProperty */
            final ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {
                // Uses the listener's new value directly instead of reading the property again.
                updateLabelOutSelection(finalIdx, newValue);
            };
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
            // Applies the initial state, because the listener reacts only to later changes.
            updateLabelOutSelection(idx, inScopeSet);
        }


    }

    /**
     * Labels have only two states, the full-scope colour or nothing, unlike columns, which also
     * have a partial colour.
     */
    private void updateLabelOutSelection(int idx, boolean inScopeSet) {
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        final ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelTopSet = patchPane.getSelectedLabelTopToColorMap();
        ChannelFX channelOutFX = patchPane.getAllKey().get(idx);
        if (inScopeSet) {
            selectedLabelTopSet.put(channelOutFX, virtualDeviceFX.allParametersColorProperty());
        } else {
            selectedLabelTopSet.remove(channelOutFX);
        }
    }

    /**
     * Same scheme as the top strip, applied to the input rows from getAllVal.
     */
    private void initLeftLabelSelection() {
        final SelectionService<ChannelFX> leftLabelSelectionService = new ChannelLabelSelectionService();
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setLeftLabelSelectionService(leftLabelSelectionService);

        for (int idx = 0; idx < patchPane.getAllVal().size(); idx++) {
            final int finalIdx = idx;

            /* If channel has selected label set appropriate color */
            ChannelFX channelInFX = patchPane.getAllVal().get(idx);
            final BooleanProperty booleanPropertyForChannelIn = channelInFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelIn.get();
            /* Register internal selection listener on channel labelScopeSetProperty */
            final ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {
                updateLabelInSelection(finalIdx, newValue);
            };
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelIn.addListener(new WeakChangeListener<>(booleanChangeListener));
            updateLabelInSelection(idx, inScopeSet);
        }

    }

    /**
     * Mirrors updateLabelOutSelection for the left strip, indexing getAllVal instead of getAllKey.
     */
    private void updateLabelInSelection(int idx, boolean inScopeSet) {
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        final ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelLeftSet = patchPane.getSelectedLabelLeftToColorMap();
        ChannelFX channelInFX = patchPane.getAllVal().get(idx);
        if (inScopeSet) {
            selectedLabelLeftSet.put(channelInFX, virtualDeviceFX.allParametersColorProperty());
        } else {
            selectedLabelLeftSet.remove(channelInFX);
        }

    }


}
