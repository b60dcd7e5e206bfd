/*
 * Builds the routing grid that assigns source channels to summing buses. Two static helpers
 * describe the source groups and the bus group for the superclass. The constructor then installs a
 * bus-assign patch strategy, a link-to-FX object and a multi-selection strategy. After that it
 * wires snapshot-scope colouring and a pick-off context menu. The snapshot colouring reads the
 * bus-assign IO and DSP value segments and the snapshot service's scope set, recolouring columns
 * and labels whenever a tracked boolean changes.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.bus;

import java.util.ArrayList;
import java.util.List;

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
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.busassign.BasicMavenBusAssignFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.dsp.MavenDspFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class MavenDspBusAssignPane extends ChannelToChannelRoutingPane {

    /**
     * Passed to the superclass as the row count and reused as the valid-channel count of the "In
     * Mng" source group.
     */
    private static final int ROWS = 32;
    private static final int COLS = 48;
    private SnapshotService snapshotService;
    /**
     * Kept as a field because the pick-off popover calls it again to re-patch with the chosen
     * pick-off point.
     */
    private final MavenBusAssignPatchStrategy patchStrategy;
    /**
     * Indexed by bus column; each inner list holds ValueFX blocks whose Integer values are read as
     * 32-bit masks, one bit per source entry. Filled by initSnapshotBehavior, so it is null until
     * then.
     */
    private List<List<ValueFX>> assignDSPSegments;
    private List<List<ValueFX>> assignIOSegments;

    public MavenDspBusAssignPane(BasicMavenHome home) {
        // The channel-group lists are built by static helpers because they must be ready before
        // the superclass constructor runs, when no instance state exists yet.
        super(home.getVirtualDeviceFX(), ROWS, COLS,
                getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()),
                getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));

        // Buttons use a fixed width instead of a width depending on the content
        setFixedButtonsWidthIn(110);

        patchStrategy = new MavenBusAssignPatchStrategy(this, home.getVirtualDeviceFX());


        getPatchPane().setPatchStrategy(patchStrategy);


        final MavenSumBusAssignLinkToFX linkToFX = new MavenSumBusAssignLinkToFX();

        setLinkToFX(linkToFX);
        setVirtualDeviceFX(virtualDeviceFX);


        getPatchPane().getMultiSelectionService()
                .setStrategy(new BusAssignMultiSelectionStrategy());
        init();

        // Must run before anything reads assignIOSegments, assignDSPSegments or snapshotService,
        // because it is where those fields are filled.
        initSnapshotBehavior();

        initSinglePatchCustomContextMenu();

        PatchPaneControlsPane controls = getPatchPane().getControls();
        controls.hideTestModeButton();

    }

    /**
     * Returns one tuple per source group: fixed display name, observable name, valid-channel
     * count, channel list and tab key. Groups come in the facade's slot order, followed by
     * generator, input manager, flex channels and matrix masters.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {


        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        BasicMavenFacade.Slot[] SLOTS_AVAILABLE = facade.getAvailableSlots();
        for (BasicMavenFacade.Slot slot : SLOTS_AVAILABLE) {

            // A slot not covered by the switch leaves both of these null, and its tuple carries
            // nulls for name and tab key.
            ObservableStringValue observableName = null;
            TabKey tabKey = null;

            switch (slot) {
                case MADI1:
                    // Index into the input slot names list: 0 and 1 are the hardware slots, 2 and
                    // 3 the MADI slots, 4 and 5 the network slots, so the list order differs from
                    // the case order.
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(2)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI1;
                    break;
                case MADI2:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(3)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI2;
                    break;
                case NETWORK1:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.NETWORK1;
                    break;
                case NETWORK2:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(5)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.NETWORK2;
                    break;
                case HW_SLOT1:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(0)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.SLOT1;
                    break;
                case HW_SLOT2:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(1)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.SLOT2;
                    break;
            }

            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            // The binding replaces the initial 0 straight away, so the count follows the slot's
            // live input-valid-channels value.
            validChannels.bind(facade.getSlotFacade(slot).inputValidChannelsProperty());
            result.add(Tuples.t(new SimpleStringProperty(slot.getDescription()), observableName, validChannels, facade.getInputChannelsFromSlot(slot), tabKey));

        }

        ObservableStringValue observableName = new SimpleStringProperty("GENERATOR");
        SimpleStringProperty nameProperty = new SimpleStringProperty("GENERATOR");
        // Unlike the slot groups, these groups use fixed sizes: 8 generator channels, ROWS for the
        // input manager, and 64 each for flex channels and matrix masters.
        result.add(Tuples.t(nameProperty, observableName, new SimpleIntegerProperty(8), facade.getGeneratorsChannels(), ProdigyPatchNames.Input.GENERATOR));


        MavenRawFacade rawFacade = facade.getRawFacade();
        MavenDspFacade dspFacade = facade.getDspFacade();

        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        result.add(Tuples.t(inMngNameProperty, inMngNameProperty, new SimpleIntegerProperty(ROWS), rawFacade.getRawSelOutputs(), ProdigyPatchNames.Input.INPUT_MANAGER));


        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(Tuples.t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(64), dspFacade.getFlexChannels(), ProdigyPatchNames.Input.FLEX_CHANNELS));

        result.add(Tuples.t(new SimpleStringProperty("MatMix"), new SimpleStringProperty("MatMix"), new SimpleIntegerProperty(64), dspFacade.getMatrixMasters(), ProdigyPatchNames.Input.MATMIX_64x64));

        return result;
    }

    private void initSinglePatchCustomContextMenu() {
        // Returns null, meaning no popover, unless the routing allows several pick-off points for
        // this source and one of them is currently set on this bus. Here key is the bus column and
        // val the source row.
        getPatchPane().setSinglePatchCustomContextMenu((key, val) -> {

                    BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
                    MavenRoutingFacade routingFacade = facade.getRoutingFacade();

                    boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
                    if (!permitMultiplePickOff) {
                        return null;
                    }

                    MavenDspFaderWithPlugins<MavenDspChannelFX> fader = MavenDspFaderFactory.createFader((MavenDspChannelFX) val);

                    PopOver pop = GUIHelper.createAlvetroPopOver(fader);

                    //get current pick-off point
                    BasicMavenBusAssignFacade busAssignFacade = facade.getBusAssignFacade();
                    List<List<ValueFX>> assignDSPSegments = busAssignFacade.getAssignDSPSegments();
                    // The key's number is used directly as the index into the DSP segment list.
                    int sumBusIdx = key.getNumber();
                    int defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(val);
                    int pickOff = -1;
                    List<ValueFX> valueFXES = assignDSPSegments.get(sumBusIdx);
                    // Checks five consecutive pick-off points starting at the source's default
                    // ordinal. Each ordinal is shifted down by 2048 and split into a block index
                    // and a bit within that block's 32-bit mask. Example: ordinal 2100 at point 3
                    // gives index 55, block 1, bit 23. If several bits are set, the highest point
                    // wins because pickOff is overwritten.
                    for (int pickOffPointIdx = 0; pickOffPointIdx < 5; pickOffPointIdx++) {
                        int currentIndex = defaultOrdinalFromSource + pickOffPointIdx - 2048;
                        int module = currentIndex % 32;
                        int block = currentIndex / 32;
                        ValueFX valueFX = valueFXES.get(block);
                        Integer currentValue = (Integer) valueFX.getValue();
                        boolean currentSet = (currentValue & (1 << module)) != 0;
                        if (currentSet) {
                            pickOff = pickOffPointIdx;
                        }
                    }

                    if (pickOff < 0) {
                        return null;
                    }

                    fader.setPickOffModeEnabled(pickOff);

                    // Choosing a point closes the popover and patches this bus and source again
                    // with the chosen point index.
                    fader.setOnPickOffPointClicked((integer) -> {
                        pop.hide();


                        patchStrategy.patch(key, val, integer);
                    });

                    pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
                    // An arrow size and indent of zero make the popover show without a visible
                    // arrow.
                    pop.setArrowSize(0);
                    pop.setArrowIndent(0);

                    return pop;
                }
        );
    }

    /**
     * The column side is a single group "Bus" holding the summing buses, with a fixed valid count
     * of 64.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();
        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();

        SimpleStringProperty busNameProperty = new SimpleStringProperty("Bus");
        result.add(Tuples.t(busNameProperty, busNameProperty, new SimpleIntegerProperty(64), dspFacade.getSummingBusses(), ProdigyPatchNames.Output.SUMMING_BUS));


        return result;
    }


    /**
     * Caches the bus-assign segments and the snapshot service before the selection setup, because
     * both selection setups read these fields.
     */
    private void initSnapshotBehavior() {

        virtualDeviceFX = getVirtualDeviceFX();

        BasicMavenBusAssignFacade busAssignFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getBusAssignFacade();

        this.assignIOSegments = busAssignFacade.getAssignIOSegments();
        this.assignDSPSegments = busAssignFacade.getAssignDSPSegments();

        snapshotService = virtualDeviceFX.getSnapshotService();

        initColSelection();
        initLabelSelection();
    }

    /**
     * Column selection is enabled only while the snapshot service is in scope-set edit mode. For
     * each of the first 64 columns, every IO and DSP value gets a listener on its snapshottable
     * "value" flag that recolours just that column. The initial update sets the colour without
     * waiting for a change.
     */
    private void initColSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();

        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());

        for (int colIdx = 0; colIdx < 64; colIdx++) {
            // Trigger the update when one cell changes
            final int finalColIdx = colIdx;

            List<ValueFX> valueIOList = assignIOSegments.get(colIdx);
            for (ValueFX valueFX : valueIOList) {

                Value value = valueFX.getOrigin();
                BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");
                ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateColSelection(finalColIdx);
                // The weak wrapper does not keep the lambda alive, so this strong reference keeps
                // it from being garbage collected, which would stop the updates.
                storeStrongReference(booleanChangeListener);
                booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
            }


            List<ValueFX> valueDSPList = assignDSPSegments.get(colIdx);
            for (ValueFX valueFX : valueDSPList) {

                Value value = valueFX.getOrigin();
                BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");
                ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateColSelection(finalColIdx);
                storeStrongReference(booleanChangeListener);
                booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
            }

            updateColSelection(colIdx);
        }
    }

    /**
     * Derives the column colour from the scope flags of all IO and DSP values for that bus. All
     * true gives the all-parameters colour, some true gives the some-parameters colour, and none
     * removes the entry. Example: flags true, false, true give all = false and some = true, so the
     * column gets the some colour. If both lists are empty, all stays true and the all colour is
     * used.
     */
    private void updateColSelection(int idx) {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedColSet = patchPane.getSelectedColToColorMap();
        ChannelFX destinationChannel = patchPane.getAllKey().get(idx);

        // Recalculate the Col selection status for this column
        boolean allInScopeSet = true;
        boolean someInScopeSet = false;


        List<ValueFX> valueIOList = assignIOSegments.get(idx);
        for (ValueFX valueFX : valueIOList) {

            Value value = valueFX.getOrigin();
            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");
            final boolean b = booleanPropertyForChannelOut.get();
            allInScopeSet = allInScopeSet && b;
            someInScopeSet = someInScopeSet || b;
        }


        List<ValueFX> valueDSPList = assignDSPSegments.get(idx);
        for (ValueFX valueFX : valueDSPList) {

            Value value = valueFX.getOrigin();
            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");
            final boolean b = booleanPropertyForChannelOut.get();
            allInScopeSet = allInScopeSet && b;
            someInScopeSet = someInScopeSet || b;
        }

        if (allInScopeSet) {
            // Stores the colour property itself rather than its current value, so the map entry
            // follows later changes to the device colour.
            selectedColSet.put(destinationChannel, virtualDeviceFX.allParametersColorProperty());
        } else if (someInScopeSet) {
            selectedColSet.put(destinationChannel, virtualDeviceFX.someParametersColorProperty());
        } else {
            selectedColSet.remove(destinationChannel);
        }
    }

    /**
     * Both label rows become selectable only while the scope set is being edited.
     */
    private void initLabelSelection() {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.enableLeftLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        initTopLabelSelection();
        initLeftLabelSelection();
    }

    /**
     * Top labels are the bus channels, which are the grid keys. Each label's own scope-set flag
     * drives its highlight, and the listener passes the new value straight through. The raw cast
     * adapts the label selection service to the ChannelFX-typed setter.
     */
    private void initTopLabelSelection() {
        SelectionService<ChannelFX> topLabelSelectionService = (SelectionService) new ChannelLabelSelectionService();

        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setTopLabelSelectionService(topLabelSelectionService);

        for (int idx = 0; idx < patchPane.getAllKey().size(); idx++) {
            final int finalIdx = idx;
            ChannelFX channelOutFX = patchPane.getAllKey().get(idx);
            BooleanProperty booleanPropertyForChannelOut = channelOutFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelOut.get();
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelOutSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener(booleanChangeListener));
            updateLabelOutSelection(idx, inScopeSet);
        }
    }

    /**
     * Label highlight has no partial state: a single flag either adds the all-parameters colour or
     * removes the entry.
     */
    private void updateLabelOutSelection(int idx, boolean inScopeSet) {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelTopSet = patchPane.getSelectedLabelTopToColorMap();
        ChannelFX channelOutFX = patchPane.getAllKey().get(idx);
        if (inScopeSet) {
            selectedLabelTopSet.put(channelOutFX, virtualDeviceFX.allParametersColorProperty());
        } else {
            selectedLabelTopSet.remove(channelOutFX);
        }
    }


    /**
     * Same wiring as the top labels, applied to the left labels, which are the source channels
     * (the grid values).
     */
    private void initLeftLabelSelection() {
        SelectionService<ChannelFX> leftLabelSelectionService = (SelectionService) new ChannelLabelSelectionService();

        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setLeftLabelSelectionService(leftLabelSelectionService);

        for (int idx = 0; idx < patchPane.getAllVal().size(); idx++) {
            final int finalIdx = idx;
            ChannelFX channelInFX = patchPane.getAllVal().get(idx);
            BooleanProperty booleanPropertyForChannelIn = channelInFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelIn.get();
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelInSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelIn.addListener(new WeakChangeListener(booleanChangeListener));
            updateLabelInSelection(idx, inScopeSet);
        }
    }

    /**
     * Mirrors updateLabelOutSelection for the left label map, looking the channel up in the value
     * list instead of the key list.
     */
    private void updateLabelInSelection(int idx, boolean inScopeSet) {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelLeftSet = patchPane.getSelectedLabelLeftToColorMap();
        ChannelFX channelInFX = patchPane.getAllVal().get(idx);
        if (inScopeSet) {
            selectedLabelLeftSet.put(channelInFX, virtualDeviceFX.allParametersColorProperty());
        } else {
            selectedLabelLeftSet.remove(channelInFX);
        }
    }
}
