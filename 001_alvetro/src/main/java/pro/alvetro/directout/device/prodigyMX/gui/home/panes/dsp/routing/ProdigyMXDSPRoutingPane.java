/*
 * Builds the DSP routing patch grid for one virtual device, with one group list for the inputs and
 * one for the outputs, and then adds snapshot highlighting and a pick-off popover. The two static
 * builders run inside the super constructor call and turn facade channel lists into group tuples.
 * The constructor then installs the patch strategy and link handler and runs init. Only after that
 * does it wire the snapshot listeners and the context menu, both of which read the patch pane's
 * key and value lists. Each highlight listener keeps a colored map in the pane in step with one
 * scope-set boolean. Edit mode in the snapshot service switches column and label selection on and
 * off.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.routing;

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
import pro.alvetro.components.presentation.patchgrid.colselection.ChannelLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXDspFaderFactory;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.routing.ProdigyMXChannelColSelectionService;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.routing.ProdigyMXLinkToFX;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.routing.ProdigyMXPatchStrategy;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyMXDSPRoutingPane extends ChannelToChannelRoutingPane {

    private static final int ROWS = 32;
    private static final int COLS = 48;
    /**
     * Kept as a field because the pick-off popover callback patches through this same strategy
     * that the pane uses for ordinary patches.
     */
    private final ProdigyMXPatchStrategy patchStrategy;
    /**
     * DSP routing values from the routing facade, in list order. Each value's index is also used
     * as the column index into the patch pane's keys, so the two lists must line up and the pane
     * needs at least as many keys as there are values.
     */
    private List<ValueFX> dspRoutingValues;
    private SnapshotService snapshotService;



    public ProdigyMXDSPRoutingPane(ProdigyMXHome home) {
        // The group lists are built by static methods because no instance members can be used
        // before the super constructor returns.
        super(
                home.getVirtualDeviceFX(),
                ROWS,
                COLS,
                getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()),
                getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));

        setFixedButtonsWidthOut(110);
        // The strategy receives this pane and the device, and then becomes the pane's patch
        // strategy, so patch actions on the grid go through it.
        patchStrategy = new ProdigyMXPatchStrategy(this, home.getVirtualDeviceFX());
        getPatchPane().setPatchStrategy(patchStrategy);

        ProdigyMXLinkToFX linkToFX = new ProdigyMXLinkToFX();
        setLinkToFX(linkToFX);

        setVirtualDeviceFX(virtualDeviceFX);

        // init runs before the snapshot and context-menu setup. Those steps index the patch pane's
        // key and value lists and register their maps and services on it.
        init();

        initSnapshotBehavior();
        initSinglePatchCustomContextMenu();
    }

    @Override
    public void init() {
        super.init();
        // Runs after super.init, so 4-wire patch mode is turned off on the pane that init has set
        // up.
        getPatchPane().disable4WirePatchMode();
    }

    /**
     * @return An ArrayList containing the input channel groups given by a list of tuples matching:
     * -the description of the group
     * -the name of the group. If the group cannot be named, a constant value is assigned.
     * -the number of valid channels of the group
     * -a list containing all the channels that shall be exposed in the GUI
     * -an enum value for patchpoint identification
     * Lines in the result list must be in the same order as they appear on the GUI
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        // Groups are appended in the order they should appear: first one per Slot enum constant,
        // then Generator, In Mng, Flex Channels, MatMix 64x64 and Summing Bus.
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        for (ProdigyMXFacade.Slot value : ProdigyMXFacade.Slot.values()) {

            List<? extends ChannelFX> channels = null;
            // Starts at zero and is only bound in a matched case. A Slot constant that no case
            // handles keeps 0 valid channels, with null channels, name and tab key.
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            ObservableStringValue observableName = null;
            TabKey tabKey = null;

            switch (value) {
                case MADI1:
                    channels = facade.getMadi1InputChannels();
                    // Binding, not copying, means the valid-channel count follows the MADI
                    // facade's input property from then on. MADI1 uses MADI facade 0 but slot name
                    // index 6.
                    validChannels.bind(facade.getMadiFacade(0).inputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameIn(6);
                    tabKey = ProdigyPatchNames.Input.MADI1;
                    break;
                case MADI2:
                    channels = facade.getMadi2InputChannels();
                    validChannels.bind(facade.getMadiFacade(1).inputValidChannelsProperty());
                    // MADI2 maps to MADI facade 1 and slot name index 7. The network slots take
                    // name indices 0 to 5, so MADI names come after all six networks.
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameIn(7);
                    tabKey = ProdigyPatchNames.Input.MADI2;
                    break;
                case NETWORK1:
                    channels = facade.getNetwork1InputChannels();
                    // NETWORK1 to NETWORK6 follow one pattern: network facade n-1 and slot name
                    // index n-1. For example, NETWORK3 uses facade 2 and name 2.
                    validChannels.bind(facade.getNetworkFacade(0).inputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameIn(0);
                    tabKey = ProdigyPatchNames.Input.NETWORK1;
                    break;
                case NETWORK2:
                    channels = facade.getNetwork2InputChannels();
                    validChannels.bind(facade.getNetworkFacade(1).inputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameIn(1);
                    tabKey = ProdigyPatchNames.Input.NETWORK2;
                    break;
                case NETWORK3:
                    channels = facade.getNetwork3InputChannels();
                    validChannels.bind(facade.getNetworkFacade(2).inputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameIn(2);
                    tabKey = ProdigyPatchNames.Input.NETWORK3;
                    break;
                case NETWORK4:
                    channels = facade.getNetwork4InputChannels();
                    validChannels.bind(facade.getNetworkFacade(3).inputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameIn(3);
                    tabKey = ProdigyPatchNames.Input.NETWORK4;
                    break;
                case NETWORK5:
                    channels = facade.getNetwork5InputChannels();
                    validChannels.bind(facade.getNetworkFacade(4).inputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameIn(4);
                    tabKey = ProdigyPatchNames.Input.NETWORK5;
                    break;
                case NETWORK6:
                    channels = facade.getNetwork6InputChannels();
                    validChannels.bind(facade.getNetworkFacade(5).inputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameIn(5);
                    tabKey = ProdigyPatchNames.Input.NETWORK6;
                    break;
                default:
                    break;
            }

            // A tuple is added for every Slot, including ones that fall to default. Those still
            // get a description property, but their name, channel list and tab key are null.
            result.add(Tuples.t(new SimpleStringProperty(value.getDescription()), observableName, validChannels, channels, tabKey));
        }

        // The generator group has no slot name, so a constant is used for both the description and
        // the name. Its valid-channel count is fixed at 8, not bound.
        ObservableStringValue observableName = new SimpleStringProperty("GENERATOR");
        ObservableStringValue nameProperty = new SimpleStringProperty("GENERATOR");
        result.add(Tuples.t(nameProperty, observableName, new SimpleIntegerProperty(8), ProdigyMXFacade.getInstance(virtualDeviceFX).getGeneratorsChannels(), ProdigyPatchNames.Input.GENERATOR));

        ProdigyMXRawFacade rawFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade();
        // One property instance serves as both the description and the name. In Mng exposes the
        // raw selector outputs with a fixed count of 64.
        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");

        result.add(Tuples.t(inMngNameProperty, inMngNameProperty, new SimpleIntegerProperty(64), rawFacade.getRawSelOutputs(), ProdigyPatchNames.Input.INPUT_MANAGER));
        // The three DSP groups below each use one shared property for description and name, and
        // each has a fixed valid count of 64.
        ProdigyMXDspFacade dspFacade = facade.getDspFacade();

        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(Tuples.t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(64), dspFacade.getFlexChannels(), ProdigyPatchNames.Input.FLEX_CHANNELS));

        SimpleStringProperty matMix64NameProperty = new SimpleStringProperty("MatMix 64x64");
        result.add(Tuples.t(matMix64NameProperty, matMix64NameProperty, new SimpleIntegerProperty(64), dspFacade.getMatrixMasters(), ProdigyPatchNames.Input.MATMIX_64x64));

        SimpleStringProperty sumBusNameProperty = new SimpleStringProperty("Summing Bus");
        result.add(Tuples.t(sumBusNameProperty, sumBusNameProperty, new SimpleIntegerProperty(64), dspFacade.getSummingBusses(), ProdigyPatchNames.Input.SUMMING_BUS));

        return result;
    }

    /**
     * @return An ArrayList containing the output channel groups given by a list of tuples matching:
     * -the description of the group
     * -the name of the group. If the group cannot be named, a constant value is assigned.
     * -the number of valid channels of the group
     * -a list containing all the channels that shall be exposed in the GUI
     * -an enum value for patchpoint identification
     * Lines in the result list must be in the same order as they appear on the GUI
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        // Output groups appear in this order: Flex Channels, MatMix sources and DYN Side Chain.
        // The flex channels list is the same one used as an input group.
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXDspFacade dspFacade = mxFacade.getDspFacade();

        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(Tuples.t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(64), dspFacade.getFlexChannels(), ProdigyPatchNames.Output.FLEX_CHANNELS));

        // The sources of the first 64x64 matrix bus are exposed as outputs of the PatchPane
        List<ProdigyMXMatrixSourceChannelFX> matrixSources = ((ProdigyMXMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade().getMatrixBusses().get(0)).getSources();
        result.add(Tuples.t(new SimpleStringProperty("MatMix"), new SimpleStringProperty("MatMix"), new SimpleIntegerProperty(64), matrixSources, ProdigyPatchNames.Output.MATMIX_64x64));

        SimpleStringProperty sideChainNameProperty = new SimpleStringProperty("DYN Side Chain");
        // The side chain group exposes the raw facade's dynamic key channels and has a fixed count
        // of 64.
        result.add(Tuples.t(sideChainNameProperty, sideChainNameProperty, new SimpleIntegerProperty(64), mxFacade.getRawFacade().getRawDynamicKeys(), ProdigyPatchNames.Output.SIDE_CHAIN));

        return result;
    }

    private void initSinglePatchCustomContextMenu() {
        // The callback gets the key k and value v of a single patch point. It returns a popover to
        // show, or null when no custom menu applies.
        getPatchPane().setSinglePatchCustomContextMenu((k, v) -> {
            ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();

            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(v);

            // A null result means no popover is built when the routing facade does not allow
            // multiple pick-off points for this source.
            if (!permitMultiplePickOff)
                return null;

            // The cast assumes every source that permits multiple pick-off is a DSP channel,
            // otherwise a ClassCastException is thrown. The fader is built before the popover
            // because the popover wraps it.
            ProdigyMXDspFaderWithPlugins<ProdigyMXDspChannelFX> fader = ProdigyMXDspFaderFactory.createFader((ProdigyMXDspChannelFX) v);
            PopOver pop = GUIHelper.createAlvetroPopOver(fader);
            // The fader starts in the pick-off mode that is currently patched for the destination
            // k, so the user sees the existing choice.
            fader.setPickOffModeEnabled(routingFacade.getCurrentPatchedPickOffPoint(k));

            // On a pick-off choice the popover is hidden first. Then k is patched to v at the
            // chosen point through the same strategy the grid uses.
            fader.setOnPickOffPointClicked(pickOff -> {
                pop.hide();
                patchStrategy.patch(k, v, pickOff);
            });

            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            // An arrow size and indent of zero with a top-left location keep the popover flush at
            // its anchor instead of showing a pointer.
            pop.setArrowSize(0);
            pop.setArrowIndent(0);

            return pop;
        });
    }


    //=================================================================================================
    //  Snapshot stuff
    //=================================================================================================
    private void initSnapshotBehavior() {
        // Getting values from the facades
        virtualDeviceFX = this.getVirtualDeviceFX();
        // The routing values must be loaded before initColSelection, which iterates over them. The
        // snapshot service must be set before both init calls, which bind to its edit property.
        ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
        dspRoutingValues = routingFacade.getDspRoutingValues();


        snapshotService = virtualDeviceFX.getSnapshotService();

        // Column highlighting comes first, then the left and top labels. Each step binds its
        // enable property to the snapshot edit state.
        initColSelection(); //Channel to channel patch
        initLabelSelection(); // Labels selections
    }

    //=================================================================================================
    //  Snapshot stuff - Channel to channel patch
    //=================================================================================================
    /**
     * Set color for selected column(output)
     *
     * @param idx            of selected column
     * @param inScopeSet     is parameter selected for snapshots
     **/
    private void updateColSelection(int idx, boolean inScopeSet) {
        // Looks up the column channel by position in getAllKey, so idx must be a valid key index,
        // as the routing-value list requires.
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedColSet = patchPane.getSelectedColToColorMap();
        ChannelFX destinationChannel = patchPane.getAllKey().get(idx);
        if (inScopeSet) {
            // Stores the device's shared all-parameters color property rather than a fixed Color,
            // so every selected column refers to the same property object.
            selectedColSet.put(
                    destinationChannel,
                    virtualDeviceFX.allParametersColorProperty()
            );
        } else {
            // Removing a channel that is not in the map leaves the map unchanged, so repeated
            // false updates do no harm.
            selectedColSet.remove(destinationChannel);
        }
    }

    /**
     * AllParameters color to column(output)
     **/
    private void initColSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();

        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        // Column selection is possible only while the snapshot service's edit-scope-set property
        // is true, and it follows that property through the binding.
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());  // Columns selection depending on global setting "Edit Enabled"

        ProdigyMXChannelColSelectionService colSelectionService = new ProdigyMXChannelColSelectionService(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade());
        patchPane.setColSelectionService(colSelectionService);
        // Runs once per DSP routing value. Index idx links the value's scope flag to the column at
        // the same position in the pane's keys.
        for (int idx = 0; idx < dspRoutingValues.size(); idx++) {
            ValueFX valueFX = dspRoutingValues.get(idx);
            int finalIdx = idx;

            // Each flag comes from the scope set, looked up by the value's origin and the
            // parameter name "value".
            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(valueFX.getOrigin(), "value");
            boolean inScopeSet = booleanPropertyForChannelOut.get();

            // finalIdx is needed because a lambda may only capture effectively final locals, and
            // idx changes as the loop runs.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateColSelection(finalIdx, newValue);
            // The property only holds the listener weakly through WeakChangeListener. Without this
            // strong reference the listener could be garbage-collected and the highlight would
            // stop updating.
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

            // Initial update
            updateColSelection(idx, inScopeSet);
        }
    }

    //=================================================================================================
    //  Snapshot stuff - Labels selections
    //=================================================================================================
    private void initLabelSelection() {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        // Both label rows share the same edit-scope-set switch as the columns, so all three
        // selection kinds turn on and off together.
        patchPane.enableLeftLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());


        // Each init installs its selection service and registers one listener per channel. The top
        // labels are done before the left labels.
        initTopLabelSelection();
        initLeftLabelSelection();
    }

    /**
     * Update AllParameters color to Output labels
     **/
    private void initTopLabelSelection() {
        SelectionService<ChannelFX> topLabelSelectionService = new ChannelLabelSelectionService();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setTopLabelSelectionService(topLabelSelectionService);

        // Goes over every output channel in getAllKey, not just those with routing values, so the
        // label and column highlights can differ in count.
        for (int idx = 0; idx < patchPane.getAllKey().size(); idx++) {
            int finalIdx = idx;

            ChannelFX channelOutFX = patchPane.getAllKey().get(idx);

            BooleanProperty booleanPropertyForChannelOut = channelOutFX.getLabelScopeSetProperty();
            // Channels without a label scope set property are skipped. They get no listener and
            // are never highlighted in the top labels.
            if (booleanPropertyForChannelOut == null)
                continue;

            boolean inScopeSet = booleanPropertyForChannelOut.get();

            // The listener keeps the loop index, so later changes update the label at that same
            // position in getAllKey.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelOutSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

            // Initial update
            updateLabelOutSelection(idx, inScopeSet);
        }
    }

    /**
     * Highlight selected channel(output)
     *
     * @param idx            of selected channel(output)
     * @param inScopeSet     is parameter selected for snapshots
     **/
    private void updateLabelOutSelection(int idx, boolean inScopeSet) {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelTopSet = patchPane.getSelectedLabelTopToColorMap();
        // Looks up by index each time, which assumes getAllKey keeps the same order and size as
        // when the listeners were registered.
        ChannelFX channelOutFX = patchPane.getAllKey().get(idx);

        if (inScopeSet) {
            // Like the columns, a selected top label maps to the shared all-parameters color
            // property, and a deselected one is removed.
            selectedLabelTopSet.put(
                    channelOutFX,
                    virtualDeviceFX.allParametersColorProperty()
            );
        } else {
            selectedLabelTopSet.remove(channelOutFX);
        }
    }

    /**
     * AllParameters color to Input labels
     **/
    private void initLeftLabelSelection() {
        SelectionService<ChannelFX> leftLabelSelectionService = new ChannelLabelSelectionService();
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setLeftLabelSelectionService(leftLabelSelectionService);

        // Goes over every input channel in getAllVal and mirrors the top-label loop for the left
        // labels.
        for (int idx = 0; idx < patchPane.getAllVal().size(); idx++) {
            int finalIdx = idx;
            ChannelFX channelInFX = patchPane.getAllVal().get(idx);

            // There is no null check here, so each channel in getAllVal must return a non-null
            // label scope set property, or get throws a NullPointerException.
            BooleanProperty booleanPropertyForChannelIn = channelInFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelIn.get();

            // The listener captures finalIdx, so it updates the left label at that position in
            // getAllVal.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelInSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelIn.addListener(new WeakChangeListener<>(booleanChangeListener));

            // Initial update
            updateLabelInSelection(idx, inScopeSet);
        }
    }

    /**
     * Highlight selected channel(input)
     *
     * @param idx            of selected channel(input)
     * @param inScopeSet     is parameter selected for snapshots
     **/
    private void updateLabelInSelection(int idx, boolean inScopeSet) {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelLeftSet = patchPane.getSelectedLabelLeftToColorMap();
        // The input channel is found by its index in getAllVal, the same list used to register the
        // listener.
        ChannelFX channelInFX = patchPane.getAllVal().get(idx);

        // When selected, the input label maps to the shared color property. When not, its entry is
        // removed, and removing an absent key does nothing.
        if (inScopeSet) {
            selectedLabelLeftSet.put(
                    channelInFX,
                    virtualDeviceFX.allParametersColorProperty()
            );
        } else {
            selectedLabelLeftSet.remove(channelInFX);
        }
    }

}
