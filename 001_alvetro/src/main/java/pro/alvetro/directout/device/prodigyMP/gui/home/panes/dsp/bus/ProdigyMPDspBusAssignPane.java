/*
 * Shows a routing grid that assigns sources to the summing busses and feeds each patch through a
 * bus-assign patch strategy. Rows are the device input types, the input manager, the flex channels
 * and the masters of both matrix mixers; columns are the summing busses. The static builders
 * produce those groups before the superclass constructor runs, because no instance exists yet at
 * that point. For snapshot scope editing, listeners on each bus's IO and DSP assign values color
 * the bus column fully or partly selected, and label scope flags color the row and column labels.
 * A per-cell context menu opens a fader popover for changing the pick-off point of an existing
 * assignment.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspFaderFactory;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.routing.ProdigyMPBusAssignColSelectionService;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyMPDspBusAssignPane extends ChannelToChannelRoutingPane {

    /**
     * Grid dimensions handed to the superclass constructor.
     */
    private final static int ROWS = 32;
    private final static int COLS = 4 * 12;

    /**
     * Assigned in initSnapshotBehavior; initColSelection and updateColSelection read it, so it
     * must be set before they run.
     */
    private SnapshotService snapshotService;
    /**
     * Kept as a field so the context-menu popover can re-patch a cell with a new pick-off point.
     */
    private final ProdigyMPBusAssignPatchStrategy patchStrategy;

    /**
     * Outer index is the bus (column) index and each inner list holds that bus's assign values;
     * both lists are filled in initSnapshotBehavior.
     */
    private List<List<ValueFX>> assignDSPSegments;
    private List<List<ValueFX>> assignIOSegments;

    public ProdigyMPDspBusAssignPane(ProdigyMPHome home) {
        super(home.getVirtualDeviceFX(),
                ROWS, COLS,
                getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()),
                getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));

        // The strategy receives this pane so it can work on the same grid it patches.
        patchStrategy = new ProdigyMPBusAssignPatchStrategy(this, home.getVirtualDeviceFX());
        getPatchPane().setPatchStrategy(patchStrategy);

        ProdigyMPSumBusAssignLinkToFX linkToFX = new ProdigyMPSumBusAssignLinkToFX();
        setLinkToFX(linkToFX);
        setVirtualDeviceFX(virtualDeviceFX);

        // Replaces the default multi-selection strategy with the bus-assign one for this grid.
        getPatchPane().getMultiSelectionService().setStrategy(new BusAssignMultiSelectionStrategy());

        init();
        // Runs after the patch pane is fully configured, because it installs listeners and initial
        // colors on that pane's columns and labels.
        initSnapshotBehavior();
        initSinglePatchCustomContextMenu();

        PatchPaneControlsPane controls = getPatchPane().getControls();
        // The test-mode button is hidden for this grid.
        controls.hideTestModeButton();
    }

    /**
     * Builds the input groups: one tuple per device input type (the generator limited to its
     * first 8 channels), then In Mng, Flex Channels, MatMix 16x4 and MatMix 8x8, always in that
     * order.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        // Each tuple holds the name property, the displayed name, the valid channel count, the
        // channel list and the tab key.
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);

        List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
        for (int i = 0; i < channelTypeInList.size(); i++) {
            ChannelTypeInFX channelTypeInFX = channelTypeInList.get(i);
            ObservableStringValue nameProperty = channelTypeInFX.nameProperty();
            // The slot name is looked up by input-type index; a null result falls back to the
            // type's own name.
            ObservableStringValue observableName = slotsNamesFacade.getObservableNameIn(i);
            if (observableName == null) {
                observableName = nameProperty;
            }
            TabKey tabKey = TabNames.getField(ProdigyPatchNames.Input.class, channelTypeInFX.getTypeName());
            SimpleIntegerProperty validChannels = channelTypeInFX.validChannelsProperty();
            List<ChannelInFX> channelList = channelTypeInFX.getCompleteChannelInList();
            // The generator count is fixed at 8 and not bound, unlike the slots above.
            if (Objects.equals(nameProperty.get(), "GENERATOR")) {
                // subList returns a view of the first 8 channels, so the generator's complete list
                // must hold at least 8 entries or this throws.
                channelList = channelList.subList(0, 8);
                validChannels = new SimpleIntegerProperty(8);
            }
            result.add(Tuples.t(nameProperty, observableName, validChannels, channelList, tabKey));
        }

        ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        // Each fixed group uses one name property for both name slots and a constant count that is
        // not bound to its list.
        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        result.add(Tuples.t(inMngNameProperty, inMngNameProperty, new SimpleIntegerProperty(32), rawFacade.getRawSelOutputs(), ProdigyPatchNames.Input.INPUT_MANAGER));

        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(Tuples.t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(32), dspFacade.getFlexChannels(), ProdigyPatchNames.Input.FLEX_CHANNELS));

        SimpleStringProperty matMix16NameProperty = new SimpleStringProperty("MatMix 16x4");
        result.add(Tuples.t(matMix16NameProperty, matMix16NameProperty, new SimpleIntegerProperty(32), dspFacade.getMatrix16x4Masters(), ProdigyPatchNames.Input.MATMIX_16x4));

        SimpleStringProperty matMix8NameProperty = new SimpleStringProperty("MatMix 8x8");
        result.add(Tuples.t(matMix8NameProperty, matMix8NameProperty, new SimpleIntegerProperty(64), dspFacade.getMatrix8x8Masters(), ProdigyPatchNames.Input.MATMIX_8x8));

        return result;
    }

    private void initSinglePatchCustomContextMenu() {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        // The callback gets the bus as key and the source as val, and returning null shows no
        // custom menu for that cell.
        patchPane.setSinglePatchCustomContextMenu((ChannelFX key, ChannelFX val) -> {
            ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
            // Sources that do not allow several pick-off points get no popover.
            if (!permitMultiplePickOff)
                return null;

            // The cast requires that any source passing the check above is a DSP channel, or a
            // ClassCastException is thrown.
            ProdigyMPDspFader fader = ProdigyMPDspFaderFactory.createFader((ProdigyMPDspChannelFX) val);
            final PopOver pop = GUIHelper.createAlvetroPopOver(fader);

            ProdigyMPBusAssignFacade busAssignFacade = ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX);
            // Fetched again at click time rather than read from the field, so the current segment
            // values are used.
            List<List<ValueFX>> assignDSPSegments = busAssignFacade.getAssignDSPSegments();
            // The bus number is used directly as the index into the per-bus segment list.
            int sumBusIdx = key.getNumber();
            int defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(val);
            // Stays -1 when no pick-off bit is set for this source on this bus.
            int pickOff = -1;
            List<ValueFX> valueFXES = assignDSPSegments.get(sumBusIdx);
            // look up which of the five pick-off points is currently assigned to this bus
            for (int pickOffPointIdx = 0; pickOffPointIdx < 5; pickOffPointIdx++) {
                // Each source has five consecutive ordinals, one per pick-off point, and they are
                // mapped to a bit in the bus's DSP segment list, after the 512 IO ordinals. For
                // example, an ordinal of 582 at point 0 gives index 70, which is bit 6 of block 2.
                // The highest block reached must exist in the list, or get() throws.
                int currentIndex = defaultOrdinalFromSource + pickOffPointIdx - 16 * 32;
                int module = currentIndex % 32;
                int block = currentIndex / 32;
                ValueFX valueFX = valueFXES.get(block);
                Integer currentValue = (Integer) valueFX.getValue();
                boolean currentSet = (currentValue & (1 << module)) != 0;
                // Later points overwrite earlier ones, so if several bits are set the highest
                // pick-off point wins.
                if (currentSet)
                    pickOff = pickOffPointIdx;
            }
            // With nothing assigned at any pick-off point there is no assignment to edit, so no
            // popover is shown.
            if (pickOff < 0)
                return null;

            // Opens the fader with the currently assigned pick-off point selected.
            fader.setPickOffModeEnabled(pickOff);
            fader.setOnPickOffPointClicked(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    // The popover is hidden before patching, and the clicked point index is then
                    // passed to the strategy as the new pick-off.
                    pop.hide();
                    patchStrategy.patch(key, val, integer);
                }
            });
            // The arrow is removed entirely by giving it zero size and indent.
            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            pop.setArrowSize(0);
            pop.setArrowIndent(0);

            return pop;
        });
    }

    /**
     * Builds the only output group: the summing busses.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        // The column group is built the same way as the row groups, but the summing busses are its
        // only entry.
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        SimpleStringProperty busNameProperty = new SimpleStringProperty("Bus");
        // The count is the list size at build time and is not updated if the list changes later.
        result.add(Tuples.t(busNameProperty, busNameProperty, new SimpleIntegerProperty(dspFacade.getSummingBusses().size()), dspFacade.getSummingBusses(), ProdigyPatchNames.Output.SUMMING_BUS));

        return result;
    }

    private void initSnapshotBehavior() {
        // Refreshes the inherited device reference before the bus-assign facade is looked up with
        // it.
        this.virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPBusAssignFacade prodigyMPBusAssignFacade = ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX);
        assignIOSegments = prodigyMPBusAssignFacade.getAssignIOSegments();
        assignDSPSegments = prodigyMPBusAssignFacade.getAssignDSPSegments();

        snapshotService = virtualDeviceFX.getSnapshotService();

        // Column selection comes first, and label selection follows; both need snapshotService and
        // the segment lists set above.
        initColSelection();
        initLabelSelection();
    }

    private void initColSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        // Columns can be selected only while the snapshot scope set is being edited.
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());

        {
            SelectionService<ChannelFX> channelColSelectionService = new ProdigyMPBusAssignColSelectionService(virtualDeviceFX);
            patchPane.setColSelectionService(channelColSelectionService);

            // Besides both segment lists, the patch pane's key list must hold at least this many
            // columns, because updateColSelection indexes it by the same column index.
            final int SUM_BUS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.SUM_BUS_NUMBER.name());
            // There is one column per summing bus, matching the busses in the output list. Both
            // segment lists need an entry per bus.
            for (int colIdx = 0; colIdx < SUM_BUS_NUMBER; colIdx++) {
                final int finalColIdx = colIdx;
                List<ValueFX> valueIOList = assignIOSegments.get(colIdx);
                for (ValueFX valueFX : valueIOList) {
                    Value value = valueFX.getOrigin();

                    // This property reports whether the value is in the snapshot scope set, and a
                    // change to it recolors the whole column.
                    BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");

                    ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {
                        updateColSelection(finalColIdx);
                    };
                    // A WeakChangeListener only holds the listener weakly, so without this stored
                    // reference the listener could be garbage-collected and the column would stop
                    // updating.
                    storeStrongReference(booleanChangeListener);
                    booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
                }

                List<ValueFX> valueDSPList = assignDSPSegments.get(colIdx);
                for (ValueFX valueFX : valueDSPList) {
                    Value value = valueFX.getOrigin();

                    BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");

                    ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {
                        updateColSelection(finalColIdx);
                    };
                    storeStrongReference(booleanChangeListener);
                    booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
                }

                // Paints the column once at startup, because the listeners only react to later
                // changes.
                updateColSelection(colIdx);
            }
        }
    }

    /**
     * Colors one bus column from the scope state of every IO and DSP assign value for that bus.
     */
    private void updateColSelection(int idx) {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedColSet = patchPane.getSelectedColToColorMap();
        // The column key is taken from the patch pane by index, so key order must match the order
        // of the segment lists.
        ChannelFX destinationChannel = patchPane.getAllKey().get(idx);

        boolean allInScopeSet = true;
        boolean someInScopeSet = false;

        List<ValueFX> valueIOList = assignIOSegments.get(idx);
        for (ValueFX valueFX : valueIOList) {
            Value value = valueFX.getOrigin();
            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");
            boolean b = booleanPropertyForChannelOut.get();
            // For example, if 2 of 3 values are in scope, all ends false and some ends true, and
            // the column gets the partial color; with both lists empty, all stays true and the
            // column gets the full color.
            allInScopeSet = allInScopeSet && b;
            someInScopeSet = someInScopeSet || b;
        }

        List<ValueFX> valueDSPList = assignDSPSegments.get(idx);
        for (ValueFX valueFX : valueDSPList) {
            Value value = valueFX.getOrigin();
            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");
            boolean b = booleanPropertyForChannelOut.get();
            allInScopeSet = allInScopeSet && b;
            someInScopeSet = someInScopeSet || b;
        }

        if (allInScopeSet) {
            selectedColSet.put(destinationChannel, virtualDeviceFX.allParametersColorProperty());
        } else if (someInScopeSet) {
            selectedColSet.put(destinationChannel, virtualDeviceFX.someParametersColorProperty());
        } else {
            // Removing the entry clears the column highlight when no value is in scope.
            selectedColSet.remove(destinationChannel);
        }
    }

    private void initLabelSelection() {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        // Label selection on both axes follows the same edit-scope flag as column selection.
        patchPane.enableLeftLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());

        initTopLabelSelection();
        initLeftLabelSelection();
    }

    /**
     * Top labels are the bus columns, and each one mirrors that channel's label scope flag.
     */
    private void initTopLabelSelection() {
        SelectionService<ChannelFX> topLabelSelectionService = new ChannelLabelSelectionService();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setTopLabelSelectionService(topLabelSelectionService);

        for (int idx = 0; idx < patchPane.getAllKey().size(); idx++) {
            final int finalIdx = idx;
            ChannelFX channelOutFX = patchPane.getAllKey().get(idx);
            BooleanProperty booleanPropertyForChannelOut = channelOutFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelOut.get();

            // The new flag value is passed straight through, so there is no need to re-read the
            // property.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelOutSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

            // Sets the initial highlight, because the listener only fires on later changes.
            updateLabelOutSelection(idx, inScopeSet);
        }
    }

    /**
     * Labels only have a full or a cleared state; unlike columns, they have no partial color.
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
     * Left labels are the source rows from all input groups, handled the same way as the top
     * labels.
     */
    private void initLeftLabelSelection() {
        SelectionService<ChannelFX> leftLabelSelectionService = new ChannelLabelSelectionService();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setLeftLabelSelectionService(leftLabelSelectionService);

        for (int idx = 0; idx < patchPane.getAllVal().size(); idx++) {
            final int finalIdx = idx;
            ChannelFX channelInFX = patchPane.getAllVal().get(idx);
            BooleanProperty booleanPropertyForChannelIn = channelInFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelIn.get();

            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelInSelection(finalIdx, newValue);
            // The reference is stored so the weak wrapper below does not lose the listener to
            // garbage collection.
            storeStrongReference(booleanChangeListener);

            booleanPropertyForChannelIn.addListener(new WeakChangeListener<>(booleanChangeListener));

            // Sets the initial highlight for this row label.
            updateLabelInSelection(idx, inScopeSet);
        }
    }

    private void updateLabelInSelection(int idx, boolean inScopeSet) {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelLeftSet = patchPane.getSelectedLabelLeftToColorMap();
        ChannelFX channelInFX = patchPane.getAllVal().get(idx);

        // In-scope rows get the full-parameters color; the others are removed from the map.
        if (inScopeSet) {
            selectedLabelLeftSet.put(channelInFX, virtualDeviceFX.allParametersColorProperty());
        } else {
            selectedLabelLeftSet.remove(channelInFX);
        }
    }
}
