/*
 * Shows a device's port routing as a patch grid of five output labels against five input labels:
 * Slots, MADI 1, MADI 2, Net 1-64 and Net 65-128. The constructor builds both label lists, a
 * context menu whose tab-key groups follow the same five-group order, the patch strategy and the
 * link object, then initialises the base pane and listens for valid-channel changes on the MADI
 * and network input types. Those changes rebuild the set of invalid grid strips for input groups
 * that have no valid channels. Output columns are coloured from snapshot scope state, and the
 * helper maps each column index to its output channels.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableMap;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.util.PortRoutingContextMenu;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyMCPortRoutingPane extends StringPatchPane {


        /**
         * Labels for the grid; the order in which they are added to allInputs and allOutputs
         * (slots, MADI 1, MADI 2, Net 1-64, Net 65-128) defines the indices 0–4 used by the helper
         * and by recomputeValidAreas.
         */
        static final String SLOTS_IN = "Slots In";
        static final String SLOTS_OUT = "Slots Out";
        static final String MADI_1_IN = "MADI 1 In";
        static final String MADI_1_OUT = "MADI 1 Out";
        static final String MADI_2_IN = "MADI 2 In";
        static final String MADI_2_OUT = "MADI 2 Out";
        static final String NET_1_64_IN = "Net 1-64 In";
        static final String NET_1_64_OUT = "Net 1-64 Out";
        static final String NET_65_128_IN = "Net 65-128 In";
        static final String NET_65_128_OUT = "Net 65-128 Out";

        /**
         * Index positions must stay aligned with the helper's switch cases and with the order of
         * the tab-key groups given to the menu.
         */
        private final List<SimpleStringProperty> allInputs;
        private final List<SimpleStringProperty> allOutputs;

        private final ProdigyMCPortRoutingHelper prodigyMCPortRoutingHelper;

        public ProdigyMCPortRoutingPane(ProdigyMCHome home) {
            super(home.getVirtualDeviceFX(), 5, 5);
            // Hides the patch pane's own controls node.
            getPatchPane().getControls().setVisible(false);

            allInputs = new ArrayList<>();
            allInputs.add(new SimpleStringProperty(SLOTS_IN));
            allInputs.add(new SimpleStringProperty(MADI_1_IN));
            allInputs.add(new SimpleStringProperty(MADI_2_IN));
            allInputs.add(new SimpleStringProperty(NET_1_64_IN));
            allInputs.add(new SimpleStringProperty(NET_65_128_IN));

            allOutputs = new ArrayList<>();
            allOutputs.add(new SimpleStringProperty(SLOTS_OUT));
            allOutputs.add(new SimpleStringProperty(MADI_1_OUT));
            allOutputs.add(new SimpleStringProperty(MADI_2_OUT));
            allOutputs.add(new SimpleStringProperty(NET_1_64_OUT));
            allOutputs.add(new SimpleStringProperty(NET_65_128_OUT));

            VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
            this.prodigyMCPortRoutingHelper = new ProdigyMCPortRoutingHelper(virtualDeviceFX);
            PortRoutingContextMenu menu = new PortRoutingContextMenu(virtualDeviceFX);

            //input 1-5
            menu.addInputTabKeys(new TabKey[]{
                    ProdigyPatchNames.Input.SLOT1,
                    ProdigyPatchNames.Input.SLOT2,
                    ProdigyPatchNames.Input.SLOT3,
                    ProdigyPatchNames.Input.SLOT4,
                    ProdigyPatchNames.Input.SLOT5,
                    ProdigyPatchNames.Input.SLOT6,
                    ProdigyPatchNames.Input.SLOT7,
                    ProdigyPatchNames.Input.SLOT8
            });
            menu.addInputTabKeys(new TabKey[]{ProdigyPatchNames.Input.MADI1});
            menu.addInputTabKeys(new TabKey[]{ProdigyPatchNames.Input.MADI2});
            menu.addInputTabKeys(new TabKey[]{ProdigyPatchNames.Input.NETWORK});
            // NETWORK is added twice so that the fourth and fifth input groups both lead to the
            // single network tab, just as the helper's cases 3 and 4 both read type 10.
            menu.addInputTabKeys(new TabKey[]{ProdigyPatchNames.Input.NETWORK});

            //output 1-5
            menu.addOutputTabKeys(new TabKey[]{
                    ProdigyPatchNames.Output.SLOT1,
                    ProdigyPatchNames.Output.SLOT2,
                    ProdigyPatchNames.Output.SLOT3,
                    ProdigyPatchNames.Output.SLOT4,
                    ProdigyPatchNames.Output.SLOT5,
                    ProdigyPatchNames.Output.SLOT6,
                    ProdigyPatchNames.Output.SLOT7,
                    ProdigyPatchNames.Output.SLOT8});
            menu.addOutputTabKeys(new TabKey[]{ProdigyPatchNames.Output.MADI1});
            menu.addOutputTabKeys(new TabKey[]{ProdigyPatchNames.Output.MADI2});
            menu.addOutputTabKeys(new TabKey[]{ProdigyPatchNames.Output.NETWORK});
            // Same doubling as for inputs, so the five output groups line up with the five output
            // labels.
            menu.addOutputTabKeys(new TabKey[]{ProdigyPatchNames.Output.NETWORK});

            // Path used by the menu to reach the routing matrix tab.
            menu.setRoutingPanePath(new TabKey[]{ProdigyTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX});

            getPatchPane().setPortRoutingShowInMatrixMenu(menu);


            // The strategy gets both the patch pane and the device before it is installed on the
            // pane.
            ProdigyMCPortRoutingPatchStrategy prodigyMCPortRoutingPatchStrategy = new ProdigyMCPortRoutingPatchStrategy();
            prodigyMCPortRoutingPatchStrategy.setPatchPane(getPatchPane());
            prodigyMCPortRoutingPatchStrategy.setVirtualDevice(virtualDeviceFX);
            getPatchPane().setPatchStrategy(prodigyMCPortRoutingPatchStrategy);

            ProdigyMCStringLinkToFx linkToFX = new ProdigyMCStringLinkToFx();
            // Outputs are passed as keys and inputs as values, the same order used in super.init
            // below.
            linkToFX.setKeysVals(allOutputs, allInputs);
            super.setLinkToFX(linkToFX);

            super.init(allOutputs, allInputs);
            super.setVirtualDeviceFX(virtualDeviceFX);


            // recomputeValidAreas is private and runs only from the listeners set up here.
            initInvalidAreaListeners();
        }

        private void initInvalidAreaListeners() {
            ChannelTypeInFX typeMadi1 = getVirtualDeviceFX().getChannelTypeInList().get(8);
            ChannelTypeInFX typeMadi2 = getVirtualDeviceFX().getChannelTypeInList().get(9);
            ChannelTypeInFX typeNetwork = getVirtualDeviceFX().getChannelTypeInList().get(10);
            InvalidationListener updateValidAreas = observable -> recomputeValidAreas();
            // The weak wrappers hold the lambda only weakly, so a strong reference is kept here;
            // without it the lambda could be collected and the grid would stop updating.
            storeStrongReference(updateValidAreas);
            typeMadi1.validChannelsProperty().addListener(new WeakInvalidationListener(updateValidAreas));
            typeMadi2.validChannelsProperty().addListener(new WeakInvalidationListener(updateValidAreas));
            typeNetwork.validChannelsProperty().addListener(new WeakInvalidationListener(updateValidAreas));
        }

    /**
     * Rebuilds the whole invalid-area set. For each group, a "bottom" strip spans all outputs
     * (index 0 to 4) for one input, and a "right" strip spans all inputs for one output. A group's
     * pair is added only when that group has no valid channels.
     */
    private void recomputeValidAreas() {
        Set<InvalidArea<SimpleStringProperty, SimpleStringProperty>> invalidArea = new HashSet<>();

        InvalidArea<SimpleStringProperty, SimpleStringProperty> invalidBottomSlot = new InvalidArea<>();
        invalidBottomSlot.setStartKey(allOutputs.get(0));//slots
        invalidBottomSlot.setEndKey(allOutputs.get(4));//net 65-128
        invalidBottomSlot.setStartVal(allInputs.get(0));//slots
        invalidBottomSlot.setEndVal(allInputs.get(0));//slots

        InvalidArea<SimpleStringProperty, SimpleStringProperty> invalidRightSlot = new InvalidArea<>();
        invalidRightSlot.setStartKey(allOutputs.get(0));//slots
        invalidRightSlot.setEndKey(allOutputs.get(0));//slots
        invalidRightSlot.setStartVal(allInputs.get(0));//slots
        invalidRightSlot.setEndVal(allInputs.get(4));//net 65-128


        InvalidArea<SimpleStringProperty, SimpleStringProperty> invalidBottomNetwork1 = new InvalidArea<>();
        invalidBottomNetwork1.setStartKey(allOutputs.get(0));//slots
        invalidBottomNetwork1.setEndKey(allOutputs.get(4));//net 65-128
        invalidBottomNetwork1.setStartVal(allInputs.get(3));//Net 1-64
        invalidBottomNetwork1.setEndVal(allInputs.get(3));//Net 1-64

        InvalidArea<SimpleStringProperty, SimpleStringProperty> invalidRightNetwork1 = new InvalidArea<>();
        invalidRightNetwork1.setStartKey(allOutputs.get(3));//Net 1-64
        invalidRightNetwork1.setEndKey(allOutputs.get(3));//Net 1-64
        invalidRightNetwork1.setStartVal(allInputs.get(0));//slots
        invalidRightNetwork1.setEndVal(allInputs.get(4));//net 65-128


        InvalidArea<SimpleStringProperty, SimpleStringProperty> invalidBottomNetwork2 = new InvalidArea<>();
        invalidBottomNetwork2.setStartKey(allOutputs.get(0));//slots
        invalidBottomNetwork2.setEndKey(allOutputs.get(4));//net 128
        invalidBottomNetwork2.setStartVal(allInputs.get(4));//Net 65 - 128
        invalidBottomNetwork2.setEndVal(allInputs.get(4));//Net 65 - 128

        InvalidArea<SimpleStringProperty, SimpleStringProperty> invalidRightNetwork2 = new InvalidArea<>();
        invalidRightNetwork2.setStartKey(allOutputs.get(4));//Net 65-128
        invalidRightNetwork2.setEndKey(allOutputs.get(4));//Net 65-128
        invalidRightNetwork2.setStartVal(allInputs.get(0));//slots
        invalidRightNetwork2.setEndVal(allInputs.get(4));//net 65-128


        InvalidArea<SimpleStringProperty, SimpleStringProperty> invalidBottomMADI1 = new InvalidArea<>();
        invalidBottomMADI1.setStartKey(allOutputs.get(0));//slots
        invalidBottomMADI1.setEndKey(allOutputs.get(4));//net 65-128
        invalidBottomMADI1.setStartVal(allInputs.get(1));//madi 1
        invalidBottomMADI1.setEndVal(allInputs.get(1));//madi 1

        InvalidArea<SimpleStringProperty, SimpleStringProperty> invalidRightMADI1 = new InvalidArea<>();
        invalidRightMADI1.setStartKey(allOutputs.get(1));//madi 1
        invalidRightMADI1.setEndKey(allOutputs.get(1));//madi 1
        invalidRightMADI1.setStartVal(allInputs.get(0));//slots
        invalidRightMADI1.setEndVal(allInputs.get(4));//net 65-128


        InvalidArea<SimpleStringProperty, SimpleStringProperty> invalidBottomMADI2 = new InvalidArea<>();
        invalidBottomMADI2.setStartKey(allOutputs.get(0));//slots
        invalidBottomMADI2.setEndKey(allOutputs.get(4));//net 65-128
        invalidBottomMADI2.setStartVal(allInputs.get(2));//madi 2
        invalidBottomMADI2.setEndVal(allInputs.get(2));//madi 2

        InvalidArea<SimpleStringProperty, SimpleStringProperty> invalidRightMADI2 = new InvalidArea<>();
        invalidRightMADI2.setStartKey(allOutputs.get(2));//madi 2
        invalidRightMADI2.setEndKey(allOutputs.get(2));//madi 2
        invalidRightMADI2.setStartVal(allInputs.get(0));//slots
        invalidRightMADI2.setEndVal(allInputs.get(4));//net 65-128


        // Sums the valid channels of input types 0–7, so the slot strips are invalid only when all
        // eight report zero.
        int typeSlot = 0;
        for (int i = 0; i < 8; i++) {
            ChannelTypeInFX type = getVirtualDeviceFX().getChannelTypeInList().get(i);//slots
            typeSlot += type.getValidChannels();
        }

        ChannelTypeInFX typeMadi1 = getVirtualDeviceFX().getChannelTypeInList().get(8);//madi 1
        ChannelTypeInFX typeMadi2 = getVirtualDeviceFX().getChannelTypeInList().get(9);//madi 2
        ChannelTypeInFX typeNetwork = getVirtualDeviceFX().getChannelTypeInList().get(10);//network


        //invalidate slots
        if (typeSlot == 0) {
            invalidArea.add(invalidBottomSlot);
            invalidArea.add(invalidRightSlot);
        }

        //invalidate madi 1
        if (typeMadi1.getValidChannels() == 0) {
            invalidArea.add(invalidBottomMADI1);
            invalidArea.add(invalidRightMADI1);
        }

        //invalidate madi 2
        if (typeMadi2.getValidChannels() == 0) {
            invalidArea.add(invalidBottomMADI2);
            invalidArea.add(invalidRightMADI2);
        }

        //invalidate network 1
        if (typeNetwork.getValidChannels() == 0) {
            invalidArea.add(invalidBottomNetwork1);
            invalidArea.add(invalidRightNetwork1);
        }

        //invalidate network 2
        if(typeNetwork.getValidChannels() <= 64){
            invalidArea.add(invalidBottomNetwork2);
            invalidArea.add(invalidRightNetwork2);
        }
        // The full set is handed over on every recompute, so strips whose group has become valid
        // again are not included in it.
        getPatchPane().getInvalidAreaService().setInvalidAreaSet(invalidArea);
    }

    /**
     * Binds column-selection enabling to the snapshot service's edit-scope property and installs
     * the port-routing selection service for the output labels. For each output column, it listens
     * to the scope boolean of every channel's routing destination and then calls
     * updateColSelection once, so the colour is right before any change arrives.
     */
    protected void initColSelection() {
        PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane = getPatchPane();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        SnapshotService snapshotService = getVirtualDeviceFX().getSnapshotService();
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();

        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());
        SelectionService<SimpleStringProperty> portRoutingColSelectionService = new ProdigyMCPortRoutingColSelectionService(virtualDeviceFX, allOutputs);
        patchPane.setColSelectionService(portRoutingColSelectionService);

        ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);
        for (int idx = 0; idx < allOutputs.size(); idx++) {
            // Copy of the loop index, because a lambda may only capture effectively final
            // variables.
            int finalIdx = idx;
            // Uses the complete channel lists, the same as updateColSelection, so the watched
            // channels match those it checks.
            for (ChannelOutFX channelOutFX: prodigyMCPortRoutingHelper.getChannelOutFXListForIdx(idx, true)) {
                ValueFX destination = routingFacade.getDestination(channelOutFX);
                BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(destination.getOrigin(), "value");
                InvalidationListener invalidationListener = v -> updateColSelection(finalIdx);
                // Strong reference kept for the same reason as in initInvalidAreaListeners.
                storeStrongReference(invalidationListener);
                booleanPropertyForChannelOut.addListener(new WeakInvalidationListener(invalidationListener));
            }
            updateColSelection(finalIdx);
        }
    }

    /**
     * Marks output column idx as selected when any of its complete channels is in the snapshot
     * scope set, and removes the mark when none are. Full and partial scope both map to the
     * device's all-parameters colour property. A column with no channels keeps fullyInScope true,
     * so it is marked.
     */
    private void updateColSelection(int idx) {
        ObservableMap<SimpleStringProperty, ObjectProperty<Color>> selectedColSet = getPatchPane().getSelectedColToColorMap();

        List<ChannelOutFX> channelTypeOutFXList = prodigyMCPortRoutingHelper.getChannelOutFXListForIdx(idx, true);


        boolean fullyInScope = true;
        boolean somethingInScope = false;
        for (ChannelOutFX channelOutFX : channelTypeOutFXList) {
            if (isInScopeSet(channelOutFX)) {
                somethingInScope = true;
            } else {
                fullyInScope = false;
            }
        }
        SimpleStringProperty simpleStringProperty = allOutputs.get(idx);
        if (fullyInScope) {
            selectedColSet.put(simpleStringProperty, getVirtualDeviceFX().allParametersColorProperty());
        } else if (somethingInScope) {
            selectedColSet.put(simpleStringProperty, getVirtualDeviceFX().allParametersColorProperty());
        } else {
            selectedColSet.remove(simpleStringProperty);
        }
    }

    /**
     * Resolves the channel's routing destination through the facade and reads the "value" scope
     * boolean of that destination's origin in the snapshot scope set.
     */
    private boolean isInScopeSet(ChannelOutFX el) {
        el.getOrdinal();
        SnapshotService snapshotService = getVirtualDeviceFX().getSnapshotService();

        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        ValueFX destination = ProdigyMCRoutingFacade.getInstance(getVirtualDeviceFX()).getDestination(el);
        BooleanProperty bProp = scopeSetFX.getSnapshottableBooleanProperty(destination.getOrigin(), "value");
        return bProp.get();
    }

    /**
     * Left empty, so this pane adds no label selection behaviour.
     */
    protected void initLabelSelection() {

    }



}
