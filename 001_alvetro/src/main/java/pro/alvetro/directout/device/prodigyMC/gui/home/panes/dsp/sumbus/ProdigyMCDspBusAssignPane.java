/*
 * Builds the Prodigy MC grid that assigns input channels to summing busses, with the input slot
 * groups as rows and the busses as one column group. The constructor gives the grid its patch
 * strategy, link-to-FX filler and multi-selection strategy, then wires the snapshot scope-set
 * display. Each bus column watches the scope-set flags of that bus's assign segments and is
 * coloured when all or some are in scope. Each top and left label mirrors its own scope-set flag.
 * Listeners are held weakly and kept alive by strong references stored on the pane.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.sumbus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.paint.Color;

import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.PatchPaneControlsPane;
import pro.alvetro.components.presentation.patchgrid.colselection.ChannelLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.patchgrid.multiselection.BusAssignMultiSelectionStrategy;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCBusAssignFacade;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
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

public class ProdigyMCDspBusAssignPane extends ChannelToChannelRoutingPane {

    /**
     * Passed to the base pane as the grid size; ROWS is also the valid-channel count of the bus
     * group.
     */
    private static final int ROWS = 32;
    private static final int COLS = 32;

    private final ProdigyMCBusAssignPatchStrategy patchStrategy;

    /**
     * Per-bus lists of assign segment values, set in initSnapshotBehavior; indexed first by bus,
     * then by segment.
     */
    private List<List<ValueFX>> assignIOSegments;
    private SnapshotService snapshotService;

    public ProdigyMCDspBusAssignPane(ProdigyMCHome home) {
        // The channel groups come from static helpers because they must exist before the instance
        // does.
        super(home.getVirtualDeviceFX(), ROWS, COLS, getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()), getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));

        // Patch clicks go through the MC strategy, which sets bits in the assign segments.
        this.patchStrategy = new ProdigyMCBusAssignPatchStrategy(this, virtualDeviceFX);
        this.getPatchPane().setPatchStrategy(patchStrategy);

        ProdigyMCSumBusAssignLinkToFX linkToFX = new ProdigyMCSumBusAssignLinkToFX();
        this.setLinkToFX(linkToFX);
        this.setVirtualDeviceFX(virtualDeviceFX);
        this.getPatchPane().getMultiSelectionService().setStrategy(new BusAssignMultiSelectionStrategy());

        // initSnapshotBehavior runs after init and reads the patch pane's key and value lists to
        // place its colours.
        init();
        initSnapshotBehavior();

        PatchPaneControlsPane controls = this.getPatchPane().getControls();
        controls.hideTestModeButton();
    }

    /**
     * Produces one tuple per input slot type, in list order: the type's own name, the display
     * name, the valid-channel count, the channels and the tab key. The slot name from the names
     * facade is used for display when there is one; otherwise the type name serves for both.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
        int channelTypeInListSize = channelTypeInList.size();

        for (int i = 0; i < channelTypeInListSize; i++) {
            ObservableStringValue observableName = slotsNamesFacade.getObservableNameIn(i);
            ChannelTypeInFX channelTypeInFX = channelTypeInList.get(i);
            ObservableStringValue nameProperty = channelTypeInFX.nameProperty();
            if (observableName == null) {
                observableName = nameProperty;
            }
            TabKey tabKey = TabNames.getField(ProdigyPatchNames.Input.class, channelTypeInFX.getTypeName());

            SimpleIntegerProperty validChannels = channelTypeInFX.validChannelsProperty();

            ObservableList<ChannelInFX> channelList = channelTypeInFX.getCompleteChannelInList();

            // The generator group is cut to its first eight channels with a fixed count of eight,
            // so only those appear as rows.
            if(Objects.equals(nameProperty.get(), "GENERATOR")) {
                List<ChannelInFX> generators = channelList.subList(0, 8);
                channelList = FXCollections.observableList(generators);
                validChannels = new SimpleIntegerProperty(8);
            }

            result.add(
                    Tuples.t(
                            nameProperty,
                            observableName,
                            validChannels,
                            channelList,
                            tabKey
                    )
            );
        }

        return result;
    }

    /**
     * There is a single output group: every summing bus, under the label "Bus", which serves as
     * both the name and the display name.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();
        // Output Channels

        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);

        SimpleStringProperty busNameProperty = new SimpleStringProperty("Bus");
        result.add(Tuples.t(busNameProperty, busNameProperty, new SimpleIntegerProperty(ROWS), dspFacade.getSummingBusses(), ProdigyPatchNames.Output.SUMMING_BUS));

        return result;
    }



    private void initSnapshotBehavior() {
        virtualDeviceFX = this.getVirtualDeviceFX();

        ProdigyMCBusAssignFacade assignFacade = ProdigyMCBusAssignFacade.getInstance(virtualDeviceFX);
        // The segment lists are cached here for the column selection code and its listeners.
        assignIOSegments = assignFacade.getAssignIO();
        snapshotService = virtualDeviceFX.getSnapshotService();

        initColSelection();
        initLabelSelection();
    }

    private void initColSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();

        PatchPane<ChannelFX, ChannelFX> patchPane = this.getPatchPane();

        // Column selection is only possible while the snapshot scope set is being edited.
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());

        SelectionService<ChannelFX> channelColSelectionService = new ProdigyMCBusAssignColSelectionService(virtualDeviceFX);
        patchPane.setColSelectionService(channelColSelectionService);

        // The same index picks a bus's segment list here and its column key in updateColSelection.
        int SUM_BUS_NUMBER = virtualDeviceFX.getConstant("SUM_BUS_NUMBER");
        for (int colIdx = 0; colIdx < SUM_BUS_NUMBER; colIdx++) {
            int finalColIdx = colIdx;
            List<ValueFX> valueIOList = assignIOSegments.get(finalColIdx);
            for (ValueFX valueFX : valueIOList) {
                Value value = valueFX.getOrigin();
                BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");
                // Any change to one segment's flag recomputes the whole column, because its colour
                // depends on every segment of that bus.
                ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {
                    updateColSelection(finalColIdx);
                };
                // The property holds the listener only weakly, so the pane keeps a strong
                // reference; without it the listener could be collected and the column would stop
                // updating.
                storeStrongReference(booleanChangeListener);
                booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
            }

            // Sets the initial colour, since the listeners only fire on later changes.
            updateColSelection(colIdx);

        }
    }

    private void updateColSelection(int idx)
    {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();

        PatchPane<ChannelFX, ChannelFX> patchPane = this.getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedColSet = patchPane.getSelectedColToColorMap();

        // The column key is taken by position, so the order of the keys must match the bus order
        // of the segment lists.
        ChannelFX destinationChannel = patchPane.getAllKey().get(idx);

        // Example: flags true, false, true leave all false and some true, so the column gets the
        // partial colour.
        boolean allInScopeSet = true;
        boolean someInScopeSet = false;

        List<ValueFX> valueIOList = assignIOSegments.get(idx);
        for (ValueFX valueFX : valueIOList) {
            Value value = valueFX.getOrigin();

            // Each flag is the scope-set property for the segment's "value" field.
            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value, "value");

            boolean b = booleanPropertyForChannelOut.get();
            allInScopeSet = allInScopeSet && b;
            someInScopeSet = someInScopeSet || b;
        }

        if(allInScopeSet)
            selectedColSet.put(destinationChannel, virtualDeviceFX.allParametersColorProperty());
        else if(someInScopeSet)
            selectedColSet.put(destinationChannel, virtualDeviceFX.someParametersColorProperty());
        else
            selectedColSet.remove(destinationChannel);
    }


    private void initLabelSelection() {
        PatchPane<ChannelFX, ChannelFX> patchPane = this.getPatchPane();

        // Top and left label selection follow the same edit-scope switch as the columns.
        patchPane.enableLeftLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());

        initTopLabelSelection();
        initLeftLabelSelection();
    }

    private void initTopLabelSelection() {
        SelectionService<ChannelFX> topLabelSelectionService = new ChannelLabelSelectionService();

        PatchPane<ChannelFX, ChannelFX> patchPane = this.getPatchPane();
        patchPane.setTopLabelSelectionService(topLabelSelectionService);
        for (int idx = 0; idx < patchPane.getAllKey().size(); idx++) {
            int finalIdx = idx;
            ChannelFX channelOutFX = patchPane.getAllKey().get(finalIdx);
            // Top labels are the bus keys; each follows its own label scope flag, not the
            // segments.
            BooleanProperty booleanPropertyForChannelOut = channelOutFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelOut.get();
            ChangeListener<Boolean> booleanChangeListener =  (observable, oldValue, newValue) -> {
                // The listener passes the new value on, so the update does not read the property
                // again.
                updateLabelOutSelection(finalIdx, newValue);
            };
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

            // Sets the initial state, since the listener only reacts to later changes.
            updateLabelOutSelection(idx, inScopeSet);
        }
    }

    private void updateLabelOutSelection(int idx, boolean inScopeSet)
    {
        PatchPane<ChannelFX, ChannelFX> patchPane = this.getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelTopSet = patchPane.getSelectedLabelTopToColorMap();
        ChannelFX channelOutFX = patchPane.getAllKey().get(idx);

        // A label is either in scope or not, so only the all-parameters colour is used.
        if(inScopeSet)
            selectedLabelTopSet.put(channelOutFX, virtualDeviceFX.allParametersColorProperty());
        else
            selectedLabelTopSet.remove(channelOutFX);
    }

    private void initLeftLabelSelection() {
        SelectionService<ChannelFX> leftLabelSelectionService = new ChannelLabelSelectionService();

        PatchPane<ChannelFX, ChannelFX> patchPane = this.getPatchPane();
        patchPane.setLeftLabelSelectionService(leftLabelSelectionService);
        for (int idx = 0; idx < patchPane.getAllVal().size(); idx++) {
            int finalIdx = idx;
            // Left labels are the input channels, taken from the patch pane's value list.
            ChannelFX channelInFX = patchPane.getAllVal().get(finalIdx);
            BooleanProperty booleanPropertyForChannelIn = channelInFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelIn.get();
            ChangeListener<Boolean> booleanChangeListener =  (observable, oldValue, newValue) -> {
                updateLabelInSelection(finalIdx, newValue);
            };
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelIn.addListener(new WeakChangeListener<>(booleanChangeListener));

            updateLabelInSelection(idx, inScopeSet);
        }
    }

    private void updateLabelInSelection(int idx, boolean inScopeSet)
    {
        PatchPane<ChannelFX, ChannelFX> patchPane = this.getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelLeftSet = patchPane.getSelectedLabelLeftToColorMap();
        ChannelFX channelInFX = patchPane.getAllVal().get(idx);

        if(inScopeSet)
            selectedLabelLeftSet.put(channelInFX, virtualDeviceFX.allParametersColorProperty());
        else
            selectedLabelLeftSet.remove(channelInFX);
    }
}
