/*
 * Builds a patch grid that routes DSP sources onto DSP destinations for one virtual device. The
 * sources are device input types, input manager outputs, flex channels, matrix masters and summing
 * busses. The destinations are flex channels, the first-bus sources of each 16x4 and 8x8 matrix,
 * and dynamics side-chain keys. The constructor passes both group lists to the base routing pane
 * and installs a patch strategy and link, then runs base init, snapshot wiring and the per-cell
 * pick-off pop-over in that order. Snapshot wiring mirrors per-column and per-label scope-set
 * flags into the patch pane's colour maps, registering weak listeners that storeStrongReference
 * keeps alive.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.routing;

import static org.reactfx.util.Tuples.t;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.paint.Color;

import org.controlsfx.control.PopOver;
import org.reactfx.util.Tuple5;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.colselection.ChannelLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspFaderFactory;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.routing.ProdigyChannelColSelectionService;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyMPDSPRoutingPane extends ChannelToChannelRoutingPane {

    /**
     * Passed to the base pane together with COLS as its fixed grid dimensions; the group lists
     * below carry their own per-group channel counts.
     */
    private static final int ROWS = 32;
    private static final int COLS = 48;

    /**
     * Kept as a field because the pick-off pop-over callback patches through it with an extra
     * pick-off point argument, not only through the patch pane.
     */
    private final ProdigyMPPatchStrategy patchStrategy;

    /**
     * Read by index in step with getPatchPane().getAllKey(): entry idx colours destination column
     * idx, so both lists must have the same order and length.
     */
    private List<ValueFX> dspRoutingValues;
    private SnapshotService snapshotService;

    public ProdigyMPDSPRoutingPane(ProdigyMPHome home) {
        // The group lists come from static helpers because they must exist before the super call,
        // when no instance state is usable yet.
        super(home.getVirtualDeviceFX(), ROWS, COLS, getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()), getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));
        patchStrategy = new ProdigyMPPatchStrategy(this, home.getVirtualDeviceFX());
        getPatchPane().setPatchStrategy(patchStrategy);

        ProdigyMPLinkToFX prodigyMPLinkToFX = new ProdigyMPLinkToFX();
        setLinkToFX(prodigyMPLinkToFX);

        // Re-applies the inherited device through its setter once the strategy and link are
        // installed.
        setVirtualDeviceFX(virtualDeviceFX);

        // initSinglePatchCustomContextMenu relies on patchStrategy, which is assigned above, and
        // snapshot wiring reads the patch pane's key and value lists.
        init();
        initSnapshotBehavior();
        initSinglePatchCustomContextMenu();
    }

    @Override
    public void init() {
        // Base initialisation runs first so this pane's restriction is applied on top of the base
        // defaults.
        super.init();

        //disable 4 wire patch mode
        getPatchPane().disable4WirePatchMode();

    }

    /**
     * Returns one tuple per source group: group name, display label, valid channel count, channel
     * list and tab key. Device input types come first, followed by five fixed DSP groups.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        //Get inputs list
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);

        List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
        int channelTypeInListSize = channelTypeInList.size();
        for (int i = 0; i < channelTypeInListSize; i++) {

            // A slot name may be missing for input type i; in that case the label falls back to
            // the type's own name property below.
            ObservableStringValue observableName = slotsNamesFacade.getObservableNameIn(i);

            ChannelTypeInFX channelTypeInFX = channelTypeInList.get(i);
            ObservableStringValue nameProperty = channelTypeInFX.nameProperty();

            if (observableName == null) {
                observableName = nameProperty;
            }

            // The tab key is looked up by the type's name inside the patch input names.
            TabKey tabKey = TabNames.getField(ProdigyPatchNames.Input.class, channelTypeInFX.getTypeName());

            SimpleIntegerProperty validChannels = channelTypeInFX.validChannelsProperty();

            ObservableList<ChannelInFX> channelList = channelTypeInFX.getCompleteChannelInList();

            // The generator type is cut to its first 8 channels and given a fixed count of 8 in
            // place of its live validChannels property. The subList is a view of the complete
            // list, and subList throws if the list holds fewer than 8 channels.
            if (Objects.equals(nameProperty.get(), "GENERATOR")) {
                List<ChannelInFX> generators = channelList.subList(0, 8);
                channelList = FXCollections.observableList(generators);
                validChannels = new SimpleIntegerProperty(8);
            }

            result.add(t(nameProperty, observableName, validChannels, channelList, tabKey));
        }

        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        ProdigyMPRawFacade prodigyMPRawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);

        // The fixed groups use constant counts rather than the list sizes: 32 for input manager,
        // flex, 16x4 masters and summing bus, and 64 for 8x8 masters. For these groups the name
        // and label are the same property.
        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        result.add(t(inMngNameProperty, inMngNameProperty, new SimpleIntegerProperty(32), prodigyMPRawFacade.getRawSelOutputs(), ProdigyPatchNames.Input.INPUT_MANAGER));


        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(32), prodigyMPDspFacade.getFlexChannels(), ProdigyPatchNames.Input.FLEX_CHANNELS));


        SimpleStringProperty matMix16NameProperty = new SimpleStringProperty("MatMix 16x4");
        result.add(t(matMix16NameProperty, matMix16NameProperty, new SimpleIntegerProperty(32), prodigyMPDspFacade.getMatrix16x4Masters(), ProdigyPatchNames.Input.MATMIX_16x4));

        SimpleStringProperty matMix8NameProperty = new SimpleStringProperty("MatMix 8x8");
        result.add(t(matMix8NameProperty, matMix8NameProperty, new SimpleIntegerProperty(64), prodigyMPDspFacade.getMatrix8x8Masters(), ProdigyPatchNames.Input.MATMIX_8x8));

        SimpleStringProperty sumBusNameProperty = new SimpleStringProperty("Summing Bus");
        result.add(t(sumBusNameProperty, sumBusNameProperty, new SimpleIntegerProperty(32), prodigyMPDspFacade.getSummingBusses(), ProdigyPatchNames.Input.SUMMING_BUS));

        return result;
    }

    /**
     * Returns the destination groups in grid order. Flex channels (32) come first, then eight 16x4
     * matrices of 16 sources each, then the side chain (32), then eight 8x8 matrices of 8 sources
     * each.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(
            VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        //Get outputs list

        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        ProdigyMPRawFacade prodigyMPRawDspFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);

        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(32), prodigyMPDspFacade.getFlexChannels(), ProdigyPatchNames.Output.FLEX_CHANNELS));


        for (int i = 0; i < 8; i++) {

            // Example: i = 0 gives patch key MATMIX_16x4_1, and the tab name is looked up as
            // MATMIX_1.
            TabKey tabKey = TabNames.getField(ProdigyPatchNames.Output.class, "MATMIX_16x4_" + (i + 1));

            TabKey tabName = TabNames.getField(ProdigyMPTabNames.Dsp.MatMix.class, "MATMIX_" + (i + 1));

            ProdigyMPMatrixFacade matrix16x4Facade = prodigyMPDspFacade.getMatrices16x4().get(i);

            ReadOnlyStringProperty labelProperty = matrix16x4Facade.labelProperty();

            // If no tab name is defined for this matrix, the group header falls back to the matrix
            // label property, so it follows label edits; otherwise it shows a constant name.
            ObservableStringValue tabNameProperty;
            if (tabName == null) {
                tabNameProperty = labelProperty;
            } else {
                tabNameProperty = new SimpleStringProperty(tabName.value());
            }

            // Only the sources of bus 0 are exposed as destinations for each 16x4 matrix.
            List<ProdigyMPMatrixSourceChannelFX> sources = matrix16x4Facade.getMatrixBusses().get(0).getSources();

            result.add(t(tabNameProperty, labelProperty, new SimpleIntegerProperty(16), sources, tabKey));
        }

        SimpleStringProperty sideChainNameProperty = new SimpleStringProperty("DYN Side Chain");
        result.add(t(sideChainNameProperty, sideChainNameProperty, new SimpleIntegerProperty(32), prodigyMPRawDspFacade.getRawDynamicKeys(), ProdigyPatchNames.Output.SIDE_CHAIN));


        for (int i = 0; i < 8; i++) {

            TabKey tabKey = TabNames.getField(ProdigyPatchNames.Output.class, "MATMIX_8x8_" + (i + 1));

            // The 8x8 matrices share the MatMix tab names with the 16x4 ones, offset by 8: i = 0
            // looks up MATMIX_9 and i = 7 looks up MATMIX_16.
            TabKey tabName = TabNames.getField(ProdigyMPTabNames.Dsp.MatMix.class, "MATMIX_" + (i + 9));

            ProdigyMPMatrixFacade prodigyMPFlatMatrixFacade = prodigyMPDspFacade.getMatrices8x8().get(i);

            List<ProdigyMPMatrixSourceChannelFX> sources = prodigyMPFlatMatrixFacade.getMatrixBusses().get(0).getSources();

            ReadOnlyStringProperty labelProperty = prodigyMPFlatMatrixFacade.labelProperty();

            ObservableStringValue tabNameProperty;
            if (tabName == null) {
                tabNameProperty = labelProperty;
            } else {
                // A constant read-only value; it plays the same role as the SimpleStringProperty
                // used for the 16x4 matrices.
                tabNameProperty = new ReadOnlyStringWrapper(tabName.value());
            }

            result.add(t(tabNameProperty, labelProperty, new SimpleIntegerProperty(8), sources, tabKey));
        }

        return result;
    }

    /**
     * Gives a single patch cell (key = destination, val = source) a fader pop-over for choosing a
     * pick-off point. It returns null instead when the routing facade does not permit multiple
     * pick-off for that source.
     */
    private void initSinglePatchCustomContextMenu() {
        getPatchPane().setSinglePatchCustomContextMenu((key, val) -> {
            ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);

            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
            if (!permitMultiplePickOff) {
                return null;
            }

            // The cast assumes that any source allowing multiple pick-off is a DSP channel; any
            // other type would throw ClassCastException here.
            ProdigyMPDspFader<?> fader = ProdigyMPDspFaderFactory.createFader((ProdigyMPDspChannelFX) val);

            PopOver pop = GUIHelper.createAlvetroPopOver(fader);

            // Pre-selects the pick-off point currently patched to this destination, so the fader
            // opens showing the existing routing.
            fader.setPickOffModeEnabled(routingFacade.getCurrentPatchedPickOffPoint(key));
            // Hides the pop-over first, then patches key and val with the chosen point through the
            // strategy rather than the default single-patch action.
            fader.setOnPickOffPointClicked(integer -> {
                pop.hide();
                patchStrategy.patch(key, val, integer);
            });

            // With zero arrow size and indent, the pop-over sits flush at its top-left corner.
            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            pop.setArrowSize(0);
            pop.setArrowIndent(0);

            return pop;
        });
    }

    /**
     * Fills the device, routing values and snapshot service fields before the selection setup,
     * because both selection initialisers read these fields.
     */
    private void initSnapshotBehavior() {
        virtualDeviceFX = getVirtualDeviceFX();

        dspRoutingValues = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX).getDspRoutingValues();

        snapshotService = virtualDeviceFX.getSnapshotService();

        initColSelection();

        initLabelSelection();
    }

    private void initColSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        // Column selection is enabled only while the snapshot service is editing its scope set,
        // and follows that property through the binding.
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());

        // Column selection clicks go to a Prodigy service that knows the routing facade.
        SelectionService<ChannelFX> channelColSelectionService = new ProdigyChannelColSelectionService(virtualDeviceFX, ProdigyMPRoutingFacade.getInstance(virtualDeviceFX));
        patchPane.setColSelectionService(channelColSelectionService);

        for (int idx = 0; idx < dspRoutingValues.size(); idx++) {
            ValueFX valueFX = dspRoutingValues.get(idx);

            int finalIdx = idx;
            // Each routing value's snapshottable "value" flag in the scope set decides whether
            // destination column idx is highlighted.
            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(valueFX.getOrigin(), "value");
            boolean inScopeSet = booleanPropertyForChannelOut.get();
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {

                updateColSelection(finalIdx, newValue);
            };
            // The weak listener alone would let the lambda be garbage collected.
            // storeStrongReference ties the lambda's lifetime to this pane, so the pane never
            // keeps the scope-set property alive and the property never keeps the pane alive.
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

            // Applies the current flag once, because the listener only reacts to later changes.
            updateColSelection(idx, inScopeSet);
        }
    }

    /**
     * Sets or clears the highlight of destination column idx. True maps the channel to the
     * device's all-parameters colour property, and false removes the entry so the column shows no
     * scope colour.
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

    private void initLabelSelection() {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        // Label selection on both axes is available only during scope-set editing, the same as
        // column selection.
        patchPane.enableLeftLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        initTopLabelSelection();
        initLeftLabelSelection();
    }

    /**
     * Links each destination channel's label scope flag to the top label highlight. Channels
     * without a label scope property are skipped and get no listener.
     */
    private void initTopLabelSelection() {
        SelectionService<ChannelFX> topLabelSelectionService = new ChannelLabelSelectionService();

        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        patchPane.setTopLabelSelectionService(topLabelSelectionService);

        for (int idx = 0; idx < patchPane.getAllKey().size(); idx++) {
            int finalIdx = idx;
            ChannelFX channelOutFX = patchPane.getAllKey().get(idx);
            BooleanProperty booleanPropertyForChannelOut = channelOutFX.getLabelScopeSetProperty();
            if (booleanPropertyForChannelOut != null) {
                boolean inScopeSet = booleanPropertyForChannelOut.get();
                ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {

                    updateLabelOutSelection(finalIdx, newValue);
                };
                storeStrongReference(booleanChangeListener);
                booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

                // Initial sync for this label; the listener covers later changes.
                updateLabelOutSelection(idx, inScopeSet);
            }
        }
    }

    /**
     * Sets or clears the top label highlight for destination idx, using the same put-or-remove
     * rule as the column map.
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
     * Links each source channel in getAllVal to the left label highlight. The label scope property
     * is read without a null check, so every source channel must supply one.
     */
    private void initLeftLabelSelection() {
        SelectionService<ChannelFX> leftLabelSelectionService = new ChannelLabelSelectionService();

        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        patchPane.setLeftLabelSelectionService(leftLabelSelectionService);

        for (int idx = 0; idx < patchPane.getAllVal().size(); idx++) {
            int finalIdx = idx;
            ChannelFX channelInFX = patchPane.getAllVal().get(idx);
            BooleanProperty booleanPropertyForChannelIn = channelInFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelIn.get();
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {

                updateLabelInSelection(finalIdx, newValue);
            };
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelIn.addListener(new WeakChangeListener<>(booleanChangeListener));

            updateLabelInSelection(idx, inScopeSet);
        }
    }

    /**
     * Sets or clears the left label highlight for source idx, using the device's all-parameters
     * colour property as the column and top label maps do.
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
