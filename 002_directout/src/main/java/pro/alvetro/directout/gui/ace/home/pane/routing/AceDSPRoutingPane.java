/*
 * Builds the DSP routing patch grid for an ACE device, with source groups on one axis and DSP
 * destination groups on the other, and ties the grid's selection highlights to the snapshot scope
 * set. The constructor supplies the group tuples, installs the patch strategy and link helper,
 * then runs the base initialisation, the snapshot wiring and the pick-off context menu in that
 * order. While the snapshot service's edit-scope-set flag is true, column and label selection are
 * enabled. Each scope flag gets a weakly held listener that adds or removes the matching channel
 * in the grid's selection-to-colour maps.
 */
package pro.alvetro.directout.gui.ace.home.pane.routing;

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
import static org.reactfx.util.Tuples.t;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.colselection.ChannelLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.helper.AceDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class AceDSPRoutingPane extends ChannelToChannelRoutingPane {

    /**
     * Passed to the base pane as its row and column counts, together with the input and output
     * group lists.
     */
    private static final int ROWS = 32;
    private static final int COLS = 48;
    /**
     * Kept as a field because the pick-off popover's click handler patches through this same
     * strategy that the grid uses.
     */
    private final AcePatchStrategy patchStrategy;
    /**
     * Routing values of the DSP destinations, in the same order as the grid's column keys;
     * initColSelection relies on index i of this list matching getAllKey().get(i).
     */
    private List<ValueFX> dspRoutingValues;
    private SnapshotService snapshotService;

    public AceDSPRoutingPane(AceHome home) {
        super(home.getVirtualDeviceFX(),
                ROWS,
                COLS,
                getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()),
                getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));
        // Fixed 110-pixel width for the group buttons on both the input and the output side.
        setFixedButtonsWidthIn(110);
        setFixedButtonsWidthOut(110);
        // Created before init() so the grid has a strategy once initialisation runs, and before
        // initSinglePatchCustomContextMenu, whose lambda reads this field.
        patchStrategy = new AcePatchStrategy(this, home.getVirtualDeviceFX());
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setPatchStrategy(patchStrategy);
        // LinkToStrategy ---------------------------------------------
        AceLinkToFX linkToFX = new AceLinkToFX();
        setLinkToFX(linkToFX);
        setVirtualDeviceFX(virtualDeviceFX);

        // The three init steps run after the link helper and device are set; initSnapshotBehavior
        // reads the device's snapshot service and the grid keys that init prepares.
        init();
        initSnapshotBehavior();
        initSinglePatchCustomContextMenu();
    }

    @Override
    public void init() {
        // The base setup runs first so that 4-wire mode is switched off on a grid that is already
        // built.
        super.init();

        // disable 4WirePatchMode
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.disable4WirePatchMode();
    }

    /**
     * Each tuple holds, in order, the group's type label, its display name, the number of valid
     * channels, the channel list and the tab key. Device slots come first, then the generator,
     * input manager, flex channels, 64x64 matrix masters and summing busses.
     */
    private static List<Tuple5<ObservableStringValue,
            ObservableStringValue,
            SimpleIntegerProperty,
            List<? extends ChannelFX>,
            TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue,
                ObservableStringValue,
                SimpleIntegerProperty,
                List<? extends ChannelFX>,
                TabKey>> result = new ArrayList<>();


        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {

            ObservableStringValue observableName = null;
            TabKey tabKey = null;

            // Maps each slot to the index of its user-editable name in the slot-names list
            // (HW_SLOT1 is 0, HW_SLOT2 is 1, MADI1 to MADI4 are 2 to 5, NETWORK1 is 6) and to its
            // input tab key. A slot not listed here keeps a null name and tab key.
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

            // Bound rather than copied, so the group's visible channel count follows the slot's
            // reported valid inputs as the device changes.
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            validChannels.bind(theFacade.getSlotFacade(slot).inputValidChannelsProperty());

            result.add(t(new SimpleStringProperty(slot.getDescription()),
                    observableName,
                    validChannels,
                    theFacade.getInputChannelsFromSlot(slot),
                    tabKey));
        }

        // The generator has no editable name, so both the label and the display name are the fixed
        // text, and its size is a constant 8 channels.
        ObservableStringValue observableName = new SimpleStringProperty("GENERATOR");
        ObservableStringValue nameProperty = new SimpleStringProperty("GENERATOR");
        result.add(t(nameProperty,
                observableName,
                new SimpleIntegerProperty(8),
                theFacade.getGeneratorsChannels(),
                ProdigyPatchNames.Input.GENERATOR));

        AceRawFacade rawFacade = theFacade.getRawFacade();
        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        // The same property object fills both name positions, so label and display name are always
        // identical.
        result.add(t(inMngNameProperty,
                inMngNameProperty,
                new SimpleIntegerProperty(32),
                rawFacade.getRawSelOutputs(),
                ProdigyPatchNames.Input.INPUT_MANAGER));

        AceDspFacade dspFacade = theFacade.getDspFacade();
        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(t(flexNameProperty,
                flexNameProperty,
                new SimpleIntegerProperty(64),
                dspFacade.getFlexChannels(),
                ProdigyPatchNames.Input.FLEX_CHANNELS));

        SimpleStringProperty matMixNameProperty = new SimpleStringProperty("MatMix 64x64");
        result.add(t(matMixNameProperty,
                matMixNameProperty,
                new SimpleIntegerProperty(64),
                dspFacade.getMatrixMasters(),
                ProdigyPatchNames.Input.MATMIX_64x64));

        SimpleStringProperty sumBusNameProperty = new SimpleStringProperty("Summing Bus");
        result.add(t(sumBusNameProperty,
                sumBusNameProperty,
                new SimpleIntegerProperty(64),
                dspFacade.getSummingBusses(),
                ProdigyPatchNames.Input.SUMMING_BUS));

        return result;
    }

    /**
     * Destination groups: the flex channel inputs, the sources of the first 64x64 matrix bus and
     * the dynamics side-chain keys, each with a constant size of 64.
     */
    private static List<Tuple5<ObservableStringValue,
            ObservableStringValue,
            SimpleIntegerProperty,
            List<? extends ChannelFX>,
            TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {

        List<Tuple5<ObservableStringValue,
                ObservableStringValue,
                SimpleIntegerProperty,
                List<? extends ChannelFX>,
                TabKey>> result = new ArrayList<>();


        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();

        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(t(flexNameProperty,
                flexNameProperty,
                new SimpleIntegerProperty(64),
                dspFacade.getFlexChannels(),
                ProdigyPatchNames.Output.FLEX_CHANNELS));

        // Only bus 0's sources are exposed as the MatMix destination group; the list must be
        // non-empty or get(0) throws.
        List<AceMatrixSourceChannelFX> matrixSources = dspFacade.getMatrix64x64Facade().getMatrixBusses().get(0).getSources();
        result.add(t(new SimpleStringProperty("MatMix"),
                new SimpleStringProperty("MatMix"),
                new SimpleIntegerProperty(64),
                matrixSources,
                ProdigyPatchNames.Output.MATMIX_64x64));

        SimpleStringProperty sideChainNameProperty = new SimpleStringProperty("DYN Side Chain");
        result.add(t(sideChainNameProperty,
                sideChainNameProperty,
                new SimpleIntegerProperty(64),
                theFacade.getRawFacade().getRawDynamicKeys(),
                ProdigyPatchNames.Output.SIDE_CHAIN));

        return result;
    }

    private void initSinglePatchCustomContextMenu() {
        // Builds a popover for a single crosspoint, with key as the destination and val as the
        // source. Returning null means no custom menu is offered for that source.
        getPatchPane().setSinglePatchCustomContextMenu((key, val) -> {

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceRoutingFacade routingFacade = theFacade.getRoutingFacade();

            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
            // This check comes before the cast below, so only sources that the routing facade
            // accepts for multiple pick-off points are treated as DSP channels.
            if (!permitMultiplePickOff) return null;

            AceDspFaderWithPlugins<AceDspChannelFX> fader = AceDspFaderFactory.createFader((AceDspChannelFX) val);
            PopOver pop = GUIHelper.createAlvetroPopOver(fader);

            // The fader opens showing the pick-off point currently patched for this destination.
            fader.setPickOffModeEnabled(routingFacade.getCurrentPatchedPickOffPoint(key));
            // Clicking a pick-off point closes the popover and patches the destination to the
            // source at that point's index through the grid's strategy.
            fader.setOnPickOffPointClicked((Integer integer) -> {
                pop.hide();
                patchStrategy.patch(key, val, integer);
            });

            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            // Zero arrow size and indent keep the popover from drawing a pointer toward the grid
            // cell.
            pop.setArrowSize(0.0d);
            pop.setArrowIndent(0.0d);

            return pop;
        });
    }

    private void initSnapshotBehavior() {
        // Copies the device from the base pane into the field that the later steps and the update
        // methods read.
        virtualDeviceFX = getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        dspRoutingValues = routingFacade.getDspRoutingValues();
        snapshotService = virtualDeviceFX.getSnapshotService();

        initColSelection();
        initLabelSelection();
    }

    /**
     * Both the listeners and the initial pass call this with a destination index. A flag of true
     * maps the column to the device's all-parameters colour; false removes the column from the
     * selected-column colour map.
     */
    private void updateColSelection(int idx, boolean inScopeSet) {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedColSet = patchPane.getSelectedColToColorMap();

        ChannelFX destinationChannel = patchPane.getAllKey().get(idx);
        if (inScopeSet) {
            selectedColSet.put(destinationChannel, virtualDeviceFX.allParametersColorProperty());
        } else {
            selectedColSet.remove(destinationChannel);
        }
    }

    private void initColSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();

        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        // Bound, so column clicks are accepted only while the snapshot service is in scope-set
        // editing mode.
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        // Clicking a column writes the same scope-set flag that the loop below listens to. The
        // listener then refreshes that column's colour, so the click and the highlight stay in
        // step.
        SelectionService<ChannelFX> colSelectionService = new AceChannelColSelectionService(virtualDeviceFX, routingFacade);
        patchPane.setColSelectionService(colSelectionService);

        for (int idx = 0; idx < dspRoutingValues.size(); idx++) {
            ValueFX valueFX = dspRoutingValues.get(idx);

            final int finalIdx = idx;

            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(valueFX.getOrigin(), "value");
            boolean inScopeSet = booleanPropertyForChannelOut.get();

            // finalIdx is captured because the lambda needs a fixed copy of the loop index.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateColSelection(finalIdx, newValue);
            // The property only holds the weak wrapper, so the stored strong reference keeps the
            // lambda reachable. Without it the listener could be garbage collected and stop
            // updating the highlight.
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

            // Applies the current flag once, because the listener fires only on later changes.
            updateColSelection(idx, inScopeSet);
        }
    }

    private void initLabelSelection() {

        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        // Left and top label selection share the edit-scope-set binding used for columns.
        patchPane.enableLeftLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());

        initTopLabelSelection();
        initLeftLabelSelection();
    }

    private void initTopLabelSelection() {
        SelectionService<ChannelFX> topLabelSelectionService = new ChannelLabelSelectionService();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setTopLabelSelectionService(topLabelSelectionService);

        // One listener per destination column key; keys whose label scope property is null are
        // skipped and never get a top-label highlight.
        for (int idx = 0; idx < patchPane.getAllKey().size(); idx++) {

            final int finalIdx = idx;

            ChannelFX channelOutFX = patchPane.getAllKey().get(idx);
            BooleanProperty booleanPropertyForChannelOut = channelOutFX.getLabelScopeSetProperty();
            if (booleanPropertyForChannelOut == null) continue;

            boolean inScopeSet = booleanPropertyForChannelOut.get();

            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelOutSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

            updateLabelOutSelection(idx, inScopeSet);
        }
    }

    /**
     * Same put/remove rule as updateColSelection, applied to the top-label colour map for
     * destination keys.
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

    private void initLeftLabelSelection() {
        SelectionService<ChannelFX> leftLabelSelectionService = new ChannelLabelSelectionService();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setLeftLabelSelectionService(leftLabelSelectionService);

        // Source channels are walked the same way, but without the null check used for the top
        // labels, so every source in getAllVal() must have a label scope property.
        for (int idx = 0; idx < patchPane.getAllVal().size(); idx++) {

            final int finalIdx = idx;

            ChannelFX channelInFX = patchPane.getAllVal().get(idx);
            BooleanProperty booleanPropertyForChannelIn = channelInFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelIn.get();

            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelInSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelIn.addListener(new WeakChangeListener<>(booleanChangeListener));

            updateLabelInSelection(idx, inScopeSet);
        }
    }

    /**
     * Same put/remove rule, applied to the left-label colour map for source channels indexed by
     * getAllVal().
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
