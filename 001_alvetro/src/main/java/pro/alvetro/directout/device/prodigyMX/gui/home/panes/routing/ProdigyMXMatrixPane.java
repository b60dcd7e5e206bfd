/*
 * Builds the routing matrix pane for the device. The superclass receives input and output groups
 * built from the facade, each a tuple of description, observable slot name, valid-channel count,
 * channel list and tab key. After the superclass is set up, three init steps wire behaviour onto
 * the patch pane. The first gives each patch cell a pick-off point popover for channels that allow
 * one. The second keeps outputs used as external insert sends marked as invalid areas, and the
 * third rebuilds inputs and outputs when any MADI or network interface changes its valid-channel
 * count. The properties hold those listeners only weakly, so the pane keeps the strong references
 * itself and the listeners live as long as the pane does.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.routing;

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
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.ObservableValue;
import javafx.stage.PopupWindow;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.PopOver;
import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInsertFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXDspFaderFactory;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.routing.ProdigyDirectOutPane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.RunOnce;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

/**
 * Routing matrix for this device, using a ProdigyMXPatchStrategy for the actual patch operations.
 */
public class ProdigyMXMatrixPane extends ProdigyDirectOutPane<ProdigyMXPatchStrategy> {
    /**
     * Strong reference to the insert-send listener. Each send property only holds a
     * WeakInvalidationListener wrapper, so without this field the lambda could be garbage
     * collected and stop reacting. Its hash code also serves as the RunOnce task id.
     */
    private InvalidationListener invalidationListener;

    /**
     * The group lists come from static helpers because nothing on the instance can be used before
     * super(...) returns; they depend only on the virtual device. The init calls run after super
     * so that getPatchPane(), virtualDeviceFX, patchStrategy and linkToFX are available.
     */
    public ProdigyMXMatrixPane(ProdigyMXHome home) {
        super(home, null, new ProdigyMXLinkToFX(), getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()), getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));

        initSinglePatchCustomContextMenu();
        initOutputUsedAsInsert();
        initValidChannelsListeners();

        // Only the constructor built from the home view makes the pane spillable.
        setSpillable(true);
    }

    /**
     * Variant with an explicit grid size. It runs the same three init steps but leaves spillable
     * unset.
     */
    public ProdigyMXMatrixPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        super(virtualDeviceFX, rows, cols, null, new ProdigyMXLinkToFX(), getInputChannelsNameSizeAndList(virtualDeviceFX), getOutputChannelsNameSizeAndList(virtualDeviceFX));

        initSinglePatchCustomContextMenu();
        initOutputUsedAsInsert();
        initValidChannelsListeners();
    }

    @Override
    protected void initSnapshotBehavior() {
        // The external routing list and snapshot service are assigned before initColSelection and
        // initLabelSelection run.
        externalRoutingList = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade()
                .getRoutingValues();
        snapshotService = virtualDeviceFX.getSnapshotService();

        initColSelection();
        initLabelSelection();
    }

    @Override
    protected SelectionService<ChannelFX> buildChannelColSelectionService() {
        // The column selection service is given this device's routing facade, taken from the same
        // facade singleton used everywhere else in the pane.
        ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
        return new ProdigyMXChannelColSelectionService(virtualDeviceFX, routingFacade);
    }

    /**
     * Segna come area non valida le uscite usate come send di un insert esterno.
     */
    private void initOutputUsedAsInsert() {
        // Holds exactly the areas this method added on its previous run. The next run can then
        // remove them from the shared invalid-area set without touching areas added by other code.
        Set<InvalidArea<ChannelFX, ChannelFX>> insertAreas = new HashSet<>();
        // Each send change submits a task to the global RunOnceSingleton with a 250 ms delay. The
        // id returned below is the listener's own hash code, so every submission from this pane
        // carries the same id.
        invalidationListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return invalidationListener.hashCode();
            }

            @Override
            public void run() {
                // The remove, clear and rebuild steps run in this order so that an insert whose
                // send moved or became unassigned no longer leaves its old output marked.
                Set<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet = getPatchPane().getInvalidAreaService().getInvalidAreaSet();
                invalidAreaSet.removeAll(insertAreas);
                insertAreas.clear();
                ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
                List<ProdigyMXOutputChannelFX> outputChannels = mxFacade.getOutputChannels();
                for (ProdigyMXInsertFacade insert : mxFacade.getDspFacade().getInserts()) {
                    int send = insert.getSend();
                    // A send outside 0..size-1, for example -1, does not point at an output in
                    // this list, so that insert produces no area.
                    if (send >= 0 && send < outputChannels.size()) {
                        ChannelFX channelOutFX = outputChannels.get(send);
                        InvalidArea<ChannelFX, ChannelFX> theArea = new InvalidArea<>(channelOutFX, channelOutFX);
                        theArea.setAreaColor(ColorManager.transparentDarkerGray);
                        theArea.setValidPatch(true);
                        // The message is a binding on the insert's name and number, so renaming or
                        // renumbering an insert updates the text without rerunning this task.
                        theArea.messageProperty().bind(
                                Bindings.createStringBinding(
                                        () -> {
                                            // Insert numbers are zero-based here, so number 2
                                            // gives "Ext Insert #3". If the user name equals that
                                            // label, the message is just "Used by Ext Insert #3".
                                            String systemLabel = "Ext Insert #" + (insert.getNumber() + 1);
                                            String userLabel = insert.getName();
                                            String fixedLabel = userLabel;
                                            String suffix = "";
                                            // If the user renamed the insert to "Vocal Compressor
                                            // Main", the 21 characters are cut to 11 as
                                            // "Voca...Main". The system label is then appended,
                                            // giving "Used by Voca...Main (Ext Insert #3)".
                                            if (!Objects.equals(systemLabel, userLabel)) {
                                                suffix = " (" + systemLabel + ")";
                                                fixedLabel = StringUtils.abbreviateMiddle(userLabel, "...", 11);
                                            }
                                            return "Used by " + fixedLabel + suffix;
                                        },
                                        insert.nameProperty(), insert.numberProperty()));
                        insertAreas.add(theArea);
                    }
                }
                // Adds the new areas in one step after the loop, once the whole set has been
                // rebuilt.
                invalidAreaSet.addAll(insertAreas);
            }
        }, 250L);
        // One weak wrapper is shared by every send property. Listeners are attached only to the
        // inserts the DSP facade returns at construction time.
        WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(invalidationListener);
        for (ProdigyMXInsertFacade insert : ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getInserts()) {
            insert.sendProperty().addListener(weakInvalidationListener);
        }
        // Calls the listener directly to compute the initial areas. The observable argument is
        // never read, so null is acceptable.
        weakInvalidationListener.invalidated(null);
    }

    /**
     * Returns one entry per Slot constant, in enum order, followed by the fixed groups: generator,
     * input manager, flex channels, matrix masters and summing busses. The order of this list is
     * the order the superclass receives the input groups.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {

        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        for (ProdigyMXFacade.Slot value : ProdigyMXFacade.Slot.values()) {

            List<? extends ChannelFX> channels = null;
            // Starts unbound at 0. Each handled case binds it to its interface's valid-input
            // count, so the group follows the hardware setting.
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            ObservableStringValue observableName = null;
            TabKey tabKey = null;

            // Any Slot constant not handled by the switch still adds an entry, with a null slot
            // name, a null channel list, a null tab key and a valid count of 0.
            switch (value) {
                case MADI1:
                    channels = facade.getMadi1InputChannels();
                    validChannels.bind(facade.getMadiFacade(0).inputValidChannelsProperty());
                    // The slot-name facade indexes MADI 1 and 2 as 6 and 7, and networks 1 to 6 as
                    // 0 to 5. The MADI and network facades use 0 and 1 for MADI and 0 to 5 for
                    // networks.
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameIn(6);
                    tabKey = ProdigyPatchNames.Input.MADI1;
                    break;
                case MADI2:
                    channels = facade.getMadi2InputChannels();
                    validChannels.bind(facade.getMadiFacade(1).inputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameIn(7);
                    tabKey = ProdigyPatchNames.Input.MADI2;
                    break;
                case NETWORK1:
                    channels = facade.getNetwork1InputChannels();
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

            // The first tuple element is the fixed enum description. The second is the observable
            // slot name from the names facade, which can change at runtime.
            result.add(Tuples.t(new SimpleStringProperty(value.getDescription()), observableName, validChannels, channels, tabKey));
        }

        // The generator uses two separate properties holding the same text and a fixed count of 8
        // channels.
        ObservableStringValue observableName = new SimpleStringProperty("GENERATOR");
        ObservableStringValue nameProperty = new SimpleStringProperty("GENERATOR");
        result.add(Tuples.t(nameProperty, observableName, new SimpleIntegerProperty(8), facade.getGeneratorsChannels(), ProdigyPatchNames.Input.GENERATOR));

        ProdigyMXRawFacade rawFacade = facade.getRawFacade();
        ProdigyMXDspFacade dspFacade = facade.getDspFacade();

        // Each of the four DSP and raw groups uses one property in both name positions and a fixed
        // valid count of 64. Their counts do not follow any interface setting.
        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        result.add(Tuples.t(inMngNameProperty, inMngNameProperty, new SimpleIntegerProperty(64), rawFacade.getRawSelOutputs(), ProdigyPatchNames.Input.INPUT_MANAGER));

        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(Tuples.t(flexNameProperty, flexNameProperty, new SimpleIntegerProperty(64), dspFacade.getFlexChannels(), ProdigyPatchNames.Input.FLEX_CHANNELS));

        SimpleStringProperty matMix64NameProperty = new SimpleStringProperty("MatMix 64x64");
        result.add(Tuples.t(matMix64NameProperty, matMix64NameProperty, new SimpleIntegerProperty(64), dspFacade.getMatrixMasters(), ProdigyPatchNames.Input.MATMIX_64x64));

        SimpleStringProperty sumBusNameProperty = new SimpleStringProperty("Summing Bus");
        result.add(Tuples.t(sumBusNameProperty, sumBusNameProperty, new SimpleIntegerProperty(64), dspFacade.getSummingBusses(), ProdigyPatchNames.Input.SUMMING_BUS));

        return result;
    }

    @Override
    protected ProdigyMXPatchStrategy createPatchStrategy(VirtualDeviceFX virtualDeviceFX) {
        // The strategy is handed this pane and the device. The context menu later calls
        // patchStrategy.patch on it.
        return new ProdigyMXPatchStrategy(this, virtualDeviceFX);
    }

    /**
     * Mirrors the input builder, using output channel lists, output valid-count properties and
     * getObservableNameOut with the same 6/7 and 0–5 index mapping. The fixed groups that follow
     * are the two headphone pairs.
     */
    protected static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {

        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        for (ProdigyMXFacade.Slot value : ProdigyMXFacade.Slot.values()) {

            List<? extends ChannelFX> channels = null;
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            ObservableStringValue observableName = null;
            TabKey tabKey = null;

            switch (value) {
                case MADI1:
                    channels = facade.getMadi1OutputChannels();
                    validChannels.bind(facade.getMadiFacade(0).outputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameOut(6);
                    tabKey = ProdigyPatchNames.Output.MADI1;
                    break;
                case MADI2:
                    channels = facade.getMadi2OutputChannels();
                    validChannels.bind(facade.getMadiFacade(1).outputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameOut(7);
                    tabKey = ProdigyPatchNames.Output.MADI2;
                    break;
                case NETWORK1:
                    channels = facade.getNetwork1OutputChannels();
                    validChannels.bind(facade.getNetworkFacade(0).outputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameOut(0);
                    tabKey = ProdigyPatchNames.Output.NETWORK1;
                    break;
                case NETWORK2:
                    channels = facade.getNetwork2OutputChannels();
                    validChannels.bind(facade.getNetworkFacade(1).outputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameOut(1);
                    tabKey = ProdigyPatchNames.Output.NETWORK2;
                    break;
                case NETWORK3:
                    channels = facade.getNetwork3OutputChannels();
                    validChannels.bind(facade.getNetworkFacade(2).outputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameOut(2);
                    tabKey = ProdigyPatchNames.Output.NETWORK3;
                    break;
                case NETWORK4:
                    channels = facade.getNetwork4OutputChannels();
                    validChannels.bind(facade.getNetworkFacade(3).outputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameOut(3);
                    tabKey = ProdigyPatchNames.Output.NETWORK4;
                    break;
                case NETWORK5:
                    channels = facade.getNetwork5OutputChannels();
                    validChannels.bind(facade.getNetworkFacade(4).outputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameOut(4);
                    tabKey = ProdigyPatchNames.Output.NETWORK5;
                    break;
                case NETWORK6:
                    channels = facade.getNetwork6OutputChannels();
                    validChannels.bind(facade.getNetworkFacade(5).outputValidChannelsProperty());
                    observableName = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getObservableNameOut(5);
                    tabKey = ProdigyPatchNames.Output.NETWORK6;
                    break;
                default:
                    break;
            }

            result.add(Tuples.t(new SimpleStringProperty(value.getDescription()), observableName, validChannels, channels, tabKey));
        }

        ObservableStringValue ph1NameProperty = new SimpleStringProperty("PH1");
        // Phone channels 0–1 go to PH1 and 2–3 to PH2 as subList views. The phones list therefore
        // needs at least four entries, or subList throws IndexOutOfBoundsException.
        result.add(Tuples.t(ph1NameProperty, ph1NameProperty, new SimpleIntegerProperty(2), ProdigyMXFacade.getInstance(virtualDeviceFX).getPhonesChannels().subList(0,2), ProdigyPatchNames.Output.PHONES1));

        ObservableStringValue ph2NameProperty = new SimpleStringProperty("PH2");
        result.add(Tuples.t(ph2NameProperty, ph2NameProperty, new SimpleIntegerProperty(2), ProdigyMXFacade.getInstance(virtualDeviceFX).getPhonesChannels().subList(2,4), ProdigyPatchNames.Output.PHONES2));

        return result;
    }

    /**
     * Mostra un popover per scegliere il punto di pick-off quando il canale lo consente.
     */
    private void initSinglePatchCustomContextMenu() {
        // The callback receives the two sides of a single patch cell. Returning null means the
        // cell gets no custom popover.
        getPatchPane().setSinglePatchCustomContextMenu((keyObject, valObject) -> {

            ChannelFX key = (ChannelFX) keyObject;
            ChannelFX val = (ChannelFX) valObject;
            ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();

            // Only when the routing facade reports that val allows multiple pick-off points is val
            // cast to ProdigyMXDspChannelFX for the fader. Other channels return before the cast.
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
            if (!permitMultiplePickOff)
                return null;

            ProdigyMXDspFaderWithPlugins<ProdigyMXDspChannelFX> fader = ProdigyMXDspFaderFactory.createFader((ProdigyMXDspChannelFX) val);

            PopOver pop = GUIHelper.createAlvetroPopOver(fader);

            // Preselects the pick-off point currently patched for key, so the fader opens showing
            // the active choice.
            fader.setPickOffModeEnabled(routingFacade.getCurrentPatchedPickOffPoint(key));
            // Hides the popover before patching, so the chosen pick-off index is applied to the
            // key and val pair with the popover already closed.
            fader.setOnPickOffPointClicked(integer -> {
                pop.hide();
                patchStrategy.patch(key, val, integer);
            });

            // Arrow size and indent are both 0, so the popover shows no visible arrow at its
            // top-left anchor.
            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            pop.setArrowSize(0);
            pop.setArrowIndent(0);

            return pop;
        });


    }

    /**
     * Unlike the insert listener, this uses a private RunOnce instance with the fixed id 3 and a
     * 500 ms delay. It listens to the same valid-channel properties that the group counts were
     * bound to in the static builders.
     */
    private void initValidChannelsListeners() {
        RunOnce runOnce = new RunOnce();

        RunOnceRunnable runOnceRunnable = new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return 3;
            }

            @Override
            public void run() {
                // The refresh is posted to the FX thread. refreshInputOutput runs before
                // linkToFX.clearAndFillFromFX, so the link is refilled against the updated inputs
                // and outputs.
                Platform.runLater(() -> {
                    refreshInputOutput();
                    linkToFX.clearAndFillFromFX();
                });
            }
        };

        // This local variable shadows the field, so the insert-send listener stored there is
        // unaffected.
        InvalidationListener invalidationListener = observable -> runOnce.submit(runOnceRunnable, 500);
        // Each property below holds only a weak wrapper, so storeStrongReference keeps the lambda
        // reachable for as long as the pane keeps it.
        storeStrongReference(invalidationListener);

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // Each registration gets its own WeakInvalidationListener. Together they cover input and
        // output counts of both MADI interfaces and all six network interfaces.
        facade.getMadiFacade(0).inputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getMadiFacade(1).inputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));

        facade.getMadiFacade(0).outputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getMadiFacade(1).outputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));

        facade.getNetworkFacade(0).inputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getNetworkFacade(1).inputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getNetworkFacade(2).inputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getNetworkFacade(3).inputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getNetworkFacade(4).inputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getNetworkFacade(5).inputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));

        facade.getNetworkFacade(0).outputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getNetworkFacade(1).outputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getNetworkFacade(2).outputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getNetworkFacade(3).outputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getNetworkFacade(4).outputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
        facade.getNetworkFacade(5).outputValidChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

}
