/*
 * Builds the DSP routing patch grid for a Maven device. Source groups come from the device's
 * available slots plus the generator, input manager, flex channel, matrix master and summing bus
 * groups, and they label the left side. Destinations are flex channels, matrix sources and
 * dynamics side-chain keys, and they label the top. The constructor installs a patch strategy and
 * a MavenLinkToFX that mirrors routing values into the grid, then runs init, the snapshot
 * selection wiring and a pick-off context menu. Column and label selection are enabled only while
 * the snapshot service edits the scope set. The pane's selected-color maps follow scope booleans
 * through weak listeners kept alive by strong references.
 */
package pro.alvetro.directout.gui.maven.home.pane.routing;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableMap;
import javafx.scene.paint.Color;

import org.controlsfx.control.PopOver;
import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.colselection.ChannelLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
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
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class MavenDSPRoutingPane extends ChannelToChannelRoutingPane {

    private static final int ROWS = 32;
    private static final int COLS = 48;

    /**
     * Kept as a field because the pick-off pop-over callback patches through it with an explicit
     * pick-off point, besides installing it on the patch pane.
     */
    private final MavenPatchStrategy patchStrategy;
    /**
     * Index i here is used as column i in updateColSelection, so this list must be ordered like
     * getPatchPane().getAllKey().
     */
    private List<ValueFX> dspRoutingValues;
    private SnapshotService snapshotService;

    public MavenDSPRoutingPane(BasicMavenHome home) {
        // The group lists are built in static helpers because they are needed as constructor
        // arguments before the instance exists. Each tuple holds a description label, a display
        // name, a channel count, the channel list and a tab key.
        super(home.getVirtualDeviceFX(),
                ROWS,
                COLS,
                getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()),
                getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));

        setFixedButtonsWidthIn(110);
        setFixedButtonsWidthOut(110);
        patchStrategy = new MavenPatchStrategy(this, home.getVirtualDeviceFX());
        getPatchPane().setPatchStrategy(patchStrategy);
        MavenLinkToFX linkToFX = new MavenLinkToFX();
        setLinkToFX(linkToFX);
        setVirtualDeviceFX(virtualDeviceFX);
        // The snapshot wiring and the context menu run after init(), so they work on the patch
        // pane as init() left it.
        init();
        initSnapshotBehavior();
        initSinglePatchCustomContextMenu();
    }



    @Override
    public void init() {
        super.init();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.disable4WirePatchMode();
    }

    /**
     * Adds one tuple per available slot in the order the facade returns them. It then appends
     * fixed groups: GENERATOR with 8 channels, In Mng with 32, and Flex Channels, MatMix 64x64 and
     * Summing Bus with 64 each.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        // get the facade
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        BasicMavenFacade.Slot[] SLOTS_AVAILABLE = facade.getAvailableSlots();

        for (BasicMavenFacade.Slot slot : SLOTS_AVAILABLE) {
            ObservableStringValue observableName = null;
            TabKey tabKey = null;
            // The slot-names list is not in enum order. HW_SLOT1 and HW_SLOT2 read entries 0 and
            // 1, MADI1 and MADI2 read 2 and 3, NETWORK1 and NETWORK2 read 4 and 5. Any other slot
            // leaves observableName and tabKey null but is still added.
            switch (slot) {
                case MADI1:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn()
                            .get(2)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI1;
                    break;
                case MADI2:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn()
                            .get(3)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI2;
                    break;
                case NETWORK1:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn()
                            .get(4)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.NETWORK1;
                    break;
                case NETWORK2:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn()
                            .get(5)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.NETWORK2;
                    break;
                case HW_SLOT1:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn()
                            .get(0)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.SLOT1;
                    break;
                case HW_SLOT2:
                    observableName = ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn()
                            .get(1)).nameProperty();
                    tabKey = ProdigyPatchNames.Input.SLOT2;
                    break;
            }

            // The initial 0 is replaced at once by the binding, so the count follows the slot
            // facade's valid input channel count whenever that changes.
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            validChannels.bind(facade.getSlotFacade(slot).inputValidChannelsProperty());


            result.add(Tuples.t(new SimpleStringProperty(slot.getDescription()), observableName, validChannels, facade.getInputChannelsFromSlot(slot), tabKey));

        }


        // The generator group uses the same literal for both name positions and a fixed count of
        // 8.
        ObservableStringValue observableName = new SimpleStringProperty("GENERATOR");
        ObservableStringValue nameProperty = (ObservableStringValue) new SimpleStringProperty("GENERATOR");
        result.add(Tuples.t(nameProperty, observableName, new SimpleIntegerProperty(8), facade.getGeneratorsChannels(), ProdigyPatchNames.Input.GENERATOR));


        // add special channels

        MavenRawFacade rawFacade = facade.getRawFacade();
        // For the special groups, one property object fills both name positions of the tuple, so
        // the label and the display name are always equal.
        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        result.add(Tuples.t(inMngNameProperty, inMngNameProperty, new SimpleIntegerProperty(32), rawFacade.getRawSelOutputs(), ProdigyPatchNames.Input.INPUT_MANAGER));

        MavenDspFacade dspFacade = facade.getDspFacade();
        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(Tuples.t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(64), dspFacade.getFlexChannels(), ProdigyPatchNames.Input.FLEX_CHANNELS));

        SimpleStringProperty matMixNameProperty = new SimpleStringProperty("MatMix 64x64");
        result.add(Tuples.t(matMixNameProperty, matMixNameProperty, new SimpleIntegerProperty(64), dspFacade.getMatrixMasters(), ProdigyPatchNames.Input.MATMIX_64x64));

        SimpleStringProperty sumBusNameProperty = new SimpleStringProperty("Summing Bus");
        result.add(Tuples.t(sumBusNameProperty, sumBusNameProperty, new SimpleIntegerProperty(64), dspFacade.getSummingBusses(), ProdigyPatchNames.Input.SUMMING_BUS));


        return result;
    }

    /**
     * Builds three output groups of 64 channels each: flex channels, the sources of the first
     * 64x64 matrix bus, and the dynamics side-chain keys from the raw facade.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {

        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        // get the facade
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        MavenDspFacade dspFacade = facade.getDspFacade();
        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(Tuples.t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(64), dspFacade.getFlexChannels(), ProdigyPatchNames.Output.FLEX_CHANNELS));


        // Only the matrix bus at index 0 supplies MatMix destinations. The cast requires that
        // entry to be a MavenMatrix64x64BusFacade, otherwise a ClassCastException is thrown.
        List<MavenMatrixSourceChannelFX> matrixSources = ((MavenMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade().getMatrixBusses().get(0)).getSources();
        result.add(Tuples.t(new SimpleStringProperty("MatMix"), new SimpleStringProperty("MatMix"), new SimpleIntegerProperty(64), matrixSources, ProdigyPatchNames.Output.MATMIX_64x64));

        SimpleStringProperty sideChainNameProperty = new SimpleStringProperty("DYN Side Chain");
        result.add(Tuples.t(sideChainNameProperty, sideChainNameProperty, new SimpleIntegerProperty(64), facade.getRawFacade().getRawDynamicKeys(), ProdigyPatchNames.Output.SIDE_CHAIN));


        return result;
    }

    /**
     * Installs a per-cell context menu, where key is the destination and val the source. It
     * appears only when the routing facade permits multiple pick-off points for the source;
     * returning null gives no custom menu. The fader starts on the pick-off point currently
     * patched to the destination. Clicking a point hides the pop-over and patches key to val at
     * that point.
     */
    private void initSinglePatchCustomContextMenu() {
        getPatchPane().setSinglePatchCustomContextMenu((key, val) -> {
            MavenRoutingFacade routingFacade = MavenFacadeHelper.getFacadeInstance(this.virtualDeviceFX).getRoutingFacade();
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
            if (!permitMultiplePickOff) return null;

            // The cast requires every source that permits multiple pick-off to be a
            // MavenDspChannelFX.
            MavenDspFaderWithPlugins<MavenDspChannelFX> fader = MavenDspFaderFactory.createFader((MavenDspChannelFX) val);
            PopOver pop = GUIHelper.createAlvetroPopOver(fader);
            fader.setPickOffModeEnabled(routingFacade.getCurrentPatchedPickOffPoint(key));
            fader.setOnPickOffPointClicked(integer -> {

                // close the pop
                pop.hide();

                // patch
                patchStrategy.patch(key, val, integer);
            });
            // A zero arrow size and indent leave the pop-over with no visible arrow, anchored from
            // its top-left.
            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            pop.setArrowSize(0);
            pop.setArrowIndent(0);

            return pop;
        });
    }




    /**
     * Fills the dspRoutingValues and snapshotService fields first, because both selection
     * initialisers read them.
     */
    private void initSnapshotBehavior() {

        virtualDeviceFX = getVirtualDeviceFX();

        MavenRoutingFacade routingFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getRoutingFacade();

        dspRoutingValues = routingFacade.getDspRoutingValues();
        snapshotService = virtualDeviceFX.getSnapshotService();

        initColSelection();
        initLabelSelection();
    }

    /**
     * Puts the destination at idx into the selected-column map with the device's all-parameters
     * color to highlight it, or removes it to clear. A repeated put only replaces the entry.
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

        // The enable property is bound, so column clicks select only while the snapshot service is
        // editing the scope set.
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());

        // Clicks go through MavenChannelColSelectionService, which writes scope-set booleans for
        // routing values. When those are the values of dspRoutingValues, the listeners below
        // repaint the column rather than the click doing it directly.
        MavenChannelColSelectionService colSelectionService = new MavenChannelColSelectionService(virtualDeviceFX, MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getRoutingFacade());

        patchPane.setColSelectionService(colSelectionService);

        // For example, the routing value at index 5 drives the highlight of destination 5 in
        // getAllKey().
        for (int idx = 0; idx < dspRoutingValues.size(); idx++) {
            ValueFX valueFX = dspRoutingValues.get(idx);
            int finalIdx = idx;

            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(valueFX.getOrigin(), "value");
            boolean inScopeSet = booleanPropertyForChannelOut.get();

            // finalIdx copies the loop variable because a lambda may capture only effectively
            // final locals.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateColSelection(finalIdx, newValue);

            // The property gets only a WeakChangeListener. Without this strong reference the
            // lambda could be garbage-collected and highlights would stop following scope changes.
            storeStrongReference(booleanChangeListener);

            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

            // Applies the current state once, since the listener reacts only to later changes.
            updateColSelection(idx, inScopeSet);
        }
    }

    private void initLabelSelection() {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        // Both label strips are selectable only in scope-set edit mode, like the columns.
        patchPane.enableLeftLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());

        initTopLabelSelection();
        initLeftLabelSelection();

    }

    /**
     * Top labels are the destination keys. A key whose getLabelScopeSetProperty() is null gets no
     * listener and is never highlighted.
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

                ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelOutSelection(finalIdx, newValue);

                storeStrongReference(booleanChangeListener);

                booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

                updateLabelOutSelection(idx, inScopeSet);

            }
        }

    }

    /**
     * Same put-or-remove rule as updateColSelection, applied to the top label map and indexed into
     * getAllKey().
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
     * Left labels are the source values. Here there is no null check, so every source must supply
     * a label scope-set property.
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

            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelInSelection(finalIdx, newValue);

            storeStrongReference(booleanChangeListener);

            booleanPropertyForChannelIn.addListener(new WeakChangeListener<>(booleanChangeListener));

            updateLabelInSelection(idx, inScopeSet);

        }
    }

    /**
     * Same put-or-remove rule, applied to the left label map and indexed into getAllVal().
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
