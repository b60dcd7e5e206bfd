/*
 * Builds the monitoring selector for this device: the constructor fills the inherited source list
 * with slot, MADI and network input banks, fills a second list of DSP sources, and installs four
 * destinations. setListeners creates the DSP list and rebuilds one toggle button per DSP source in
 * dspSourcesBox whenever that list changes. The overrides keep those DSP buttons in step with the
 * inherited source buttons: they lock them while linked, label channels by position, fire the
 * button whose source holds the current channel, and clear them when selection is switched off.
 * The constructor needs dspSources to exist already, so setListeners must have run before
 * getDspSources is called.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.monitoring;

import static javafx.beans.binding.Bindings.concat;
import static javafx.beans.binding.Bindings.createBooleanBinding;
import static javafx.beans.binding.Bindings.createIntegerBinding;
import static javafx.beans.binding.Bindings.min;
import static javafx.beans.binding.Bindings.when;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPMonitorPatchHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitoringSelector;
import pro.alvetro.directout.gui.prodigy.monitoring.destinations.ProdigyMonitor1Destination;
import pro.alvetro.directout.gui.prodigy.monitoring.destinations.ProdigyMonitor2Destination;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMonitoringSelector extends ProdigyMonitoringSelector {

    /**
     * Created in setListeners rather than here. Its order defines the index of each button in
     * dspSourceButtons.
     */
    private ObservableList<MonitoringSelectorSource<?>> dspSources;
    /**
     * Recreated on every change to dspSources and stays null until the first change, so position i
     * always matches source i.
     */
    private ToggleButton[] dspSourceButtons;

    public ProdigyMPMonitoringSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 4);

        enableDspSources();

        // Output types 8 and 9 are cast to ChannelTypeOutFX. The first two channels of each
        // complete list feed the Phones1 and Phones2 destinations below.
        ObservableList<ChannelOutFX> phones1 = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(8)).getCompleteChannelOutList();
        ObservableList<ChannelOutFX> phones2 = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(9)).getCompleteChannelOutList();

        // Seven input sources. The slot bank is a fixed 32 channels. The MADI banks use input
        // types 4 and 5 with their own valid counts. Each network type (6 and 7) is split into two
        // 64-channel halves, so its complete list must hold at least 128 channels or subList
        // fails. The A half shows min(valid, 64) and the B half shows valid minus 64. For example,
        // 96 valid channels give A 64 and B 32. The labels join the live slot name with a fixed
        // suffix, so renaming a slot relabels its button.
        getSources().setAll(
                new MonitoringSelectorSource<>(
                        "SLOTS",
                        virtualDeviceFX.getFlattenChannelInList().subList(0, 32),
                        createSlotsDisable(),
                        createIntegerBinding(() -> 32)
                ),
                new MonitoringSelectorSource<>(
                        concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(4).nameProperty(),
                                "\n", "(MADI1)"),
                        virtualDeviceFX.getChannelTypeInList().get(4).getCompleteChannelInList(),
                        createMadiDisable(1),
                        virtualDeviceFX.getChannelTypeInList().get(4).validChannelsProperty()
                ),
                new MonitoringSelectorSource<>(
                        concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(5).nameProperty(),
                                "\n", "(MADI2)"),
                        virtualDeviceFX.getChannelTypeInList().get(5).getCompleteChannelInList(),
                        createMadiDisable(2),
                        virtualDeviceFX.getChannelTypeInList().get(5).validChannelsProperty()
                ),
                new MonitoringSelectorSource<>(
                        concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(6).nameProperty(),
                                " A\n", "(NET1 1-64)"),
                        virtualDeviceFX.getChannelTypeInList().get(6).getCompleteChannelInList().subList(0, 64),
                        createNetworkDisable(1, 1),
                        min(virtualDeviceFX.getChannelTypeInList().get(6).validChannelsProperty(), 64)
                ),
                new MonitoringSelectorSource<>(
                        concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(6).nameProperty(),
                                " B\n", "(NET1 65-128)"),
                        virtualDeviceFX.getChannelTypeInList().get(6).getCompleteChannelInList().subList(64, 128),
                        createNetworkDisable(1, 2),
                        virtualDeviceFX.getChannelTypeInList().get(6).validChannelsProperty().subtract(64)
                ),
                new MonitoringSelectorSource<>(
                        concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(7).nameProperty(),
                                " A\n", "(NET2 1-64)"),
                        virtualDeviceFX.getChannelTypeInList().get(7).getCompleteChannelInList().subList(0, 64),
                        createNetworkDisable(2, 1),
                        min(virtualDeviceFX.getChannelTypeInList().get(7).validChannelsProperty(), 64)
                ),
                new MonitoringSelectorSource<>(
                        concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(7).nameProperty(),
                                " B\n", "(NET2 65-128)"),
                        virtualDeviceFX.getChannelTypeInList().get(7).getCompleteChannelInList().subList(64, 128),
                        createNetworkDisable(2, 2),
                        virtualDeviceFX.getChannelTypeInList().get(7).validChannelsProperty().subtract(64)
                )
        );

        // One shared binding with no dependencies. It never invalidates, so it keeps every DSP
        // source enabled.
        @SuppressWarnings("ConstantConditions")
        BooleanBinding notDisableBinding = createBooleanBinding(() -> false);
        ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        // Five DSP sources with fixed channel counts: 32 each, except MatMix 8x8 at 64. Calling
        // setAll fires the invalidation listener once, which rebuilds all DSP buttons.
        getDspSources().setAll(
                new MonitoringSelectorSource<>(
                        "In Mng",
                        rawFacade.getRawSelOutputs(),
                        notDisableBinding,
                        createIntegerBinding(() -> 32)
                ),
                new MonitoringSelectorSource<>(
                        "Flex Channels",
                        dspFacade.getFlexChannels(),
                        notDisableBinding,
                        createIntegerBinding(() -> 32)
                ),
                new MonitoringSelectorSource<>(
                        "MatMix 16x4",
                        dspFacade.getMatrix16x4Masters(),
                        notDisableBinding,
                        createIntegerBinding(() -> 32)
                ),
                new MonitoringSelectorSource<>(
                        "MatMix 8x8",
                        dspFacade.getMatrix8x8Masters(),
                        notDisableBinding,
                        createIntegerBinding(() -> 64)
                ),
                new MonitoringSelectorSource<>(
                        "Summing Bus",
                        dspFacade.getSummingBusses(),
                        notDisableBinding,
                        createIntegerBinding(() -> 32)
                )
        );

        // The values of these properties are compared with MonitoringSource codes below and cast
        // to Integer, so they must hold Integer values.
        PropertyFX phones1RoutingSource = virtualDeviceFX.getProperty("phones1RoutingSource");
        PropertyFX phones2RoutingSource = virtualDeviceFX.getProperty("phones2RoutingSource");

        // Only Phones1 gets this fifth argument. It is true whenever Phones1 is routed from any
        // source other than the PHONES1 code. Phones2 is built without it.
        MonitoringSelectorDestination phones1Destination = new MonitoringSelectorDestination(
                "Phones1",
                virtualDeviceFX.getProperty("phones1Stereo"),
                phones1.get(0),
                phones1.get(1),
                createBooleanBinding(
                        () -> !phones1RoutingSource.getValue().equals(ProdigyData.MonitoringSource.PHONES1.getCode()),
                        phones1RoutingSource.valueProperty()
                )

        );
        MonitoringSelectorDestination phones2Destination = new MonitoringSelectorDestination(
                "Phones2",
                virtualDeviceFX.getProperty("phones2Stereo"),
                phones2.get(0),
                phones2.get(1)
        );

        // The linked condition has a side effect. Each time it is recomputed, it looks up the
        // MonitoringSource for the current code and writes its description as the linked-to text.
        // It then returns true when the source is not PHONES1. Because JavaFX bindings are lazy,
        // the text refreshes only when something reads the binding after the property changes.
        phones1Destination.setLinkedCondition(createBooleanBinding(
                () -> {
                    ProdigyData.MonitoringSource source = ProdigyData.MonitoringSource.getFromCode((Integer) phones1RoutingSource.getValue());
                    phones1Destination.setLinkedToText(source.getDescription());
                    return !phones1RoutingSource.getValue().equals(ProdigyData.MonitoringSource.PHONES1.getCode());
                },
                phones1RoutingSource.valueProperty()
        ));

        // Same pattern as Phones1, but it is tested against the PHONES2 code and driven by the
        // second routing property.
        phones2Destination.setLinkedCondition(createBooleanBinding(
                () -> {
                    ProdigyData.MonitoringSource source = ProdigyData.MonitoringSource.getFromCode((Integer) phones2RoutingSource.getValue());
                    phones2Destination.setLinkedToText(source.getDescription());
                    return !phones2RoutingSource.getValue().equals(ProdigyData.MonitoringSource.PHONES2.getCode());
                },
                phones2RoutingSource.valueProperty()
        ));

        // The order is fixed: both phones outputs first, then the two monitor destinations.
        getDestinations().setAll(
                phones1Destination,
                phones2Destination,
                new ProdigyMonitor1Destination(virtualDeviceFX),
                new ProdigyMonitor2Destination(virtualDeviceFX)
        );
    }

    /**
     * Supplies the model-specific routing facade and patch helper for the fields the base class
     * uses.
     */
    @Override
    protected void init() {
        routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
        monitorPatchHelper = ProdigyMPMonitorPatchHelper.getInstance(virtualDeviceFX);
    }

    @Override
    protected void setListeners() {
        // The inherited listeners are set up first. The DSP list is created after that, so its
        // listener exists before the constructor fills the list.
        super.setListeners();

        dspSources = FXCollections.observableArrayList();
        // Any change discards all DSP buttons and builds new ones through the inherited button
        // factory. A new array replaces the old one, so stale buttons are never referenced.
        // Selection is then switched off, which leaves no button marked as the current source
        // after the rebuild.
        dspSources.addListener(
                (InvalidationListener) observable -> {
                    dspSourcesBox.getChildren().clear();
                    ObservableList<MonitoringSelectorSource<?>> sources = getDspSources();
                    dspSourceButtons = new ToggleButton[sources.size()];
                    for (int i = 0; i < sources.size(); i++) {
                        ToggleButton sourceButton = getSourceButtonFromSelectorSource(getDspSources().get(i));
                        dspSourcesBox.getChildren().add(sourceButton);
                        dspSourceButtons[i] = sourceButton;
                    }
                    setSelectionEnabled(false);
                }
        );
    }

    /**
     * The listener is driven by the linked state. While linked, every source and DSP button
     * ignores the mouse and is held at half opacity. The opacity binding must be removed first,
     * because setting a bound property throws. When unlinked, clicks return and opacity is rebound
     * to follow the disable state (0.5 disabled, 1.0 enabled). The linked label and the up/down
     * buttons follow the same flag.
     */
    @Override
    protected ChangeListener<Boolean> createLinkedListener() {
        return (observable, oldValue, newValue) -> {
            meterEye.getSelectionIndicator().setVisible(!newValue);
            if (newValue) {
                for (ToggleButton button : sourceButtons) {
                    button.setMouseTransparent(true);
                    button.opacityProperty().unbind();
                    button.setOpacity(0.5);
                }
                for (ToggleButton button : dspSourceButtons) {
                    button.setMouseTransparent(true);
                    button.opacityProperty().unbind();
                    button.setOpacity(0.5);
                }
            } else {
                for (ToggleButton button : sourceButtons) {
                    button.setMouseTransparent(false);
                    button.opacityProperty().bind(when(button.disableProperty()).then(0.5).otherwise(1.0));
                }
                for (ToggleButton button : dspSourceButtons) {
                    button.setMouseTransparent(false);
                    button.opacityProperty().bind(when(button.disableProperty()).then(0.5).otherwise(1.0));
                }
            }
            linkedLabel.setVisible(newValue);
            upBtn.setDisable(newValue);
            downBtn.setDisable(newValue);
        };
    }

    /**
     * The base label is bound first. If the channel belongs to a DSP source, the text is rebound
     * to its 1-based position plus the channel label, replacing the base binding. For example,
     * index 4 in Flex Channels gives "5 - " followed by the label. The first matching source wins.
     */
    @Override
    protected void setLabel(Label label, ChannelFX sourceChannel) {
        super.setLabel(label, sourceChannel);
        for (MonitoringSelectorSource<?> source : getDspSources()) {
            int idx = source.getChannelList().indexOf(sourceChannel);
            if (idx != -1) {
                label.textProperty().bind(concat(idx + 1, " - ", sourceChannel.labelProperty()));
                break;
            }
        }
    }

    /**
     * After the base class handles the input sources, each DSP source is checked by index. The one
     * that contains the channel has its button fired, and the selected channel is set to its
     * 1-based position. All others are deselected. If several sources hold the channel, each fires
     * and the last one sets the channel number.
     */
    @Override
    protected void fireEventOnCurrentSource(ChannelFX channelIn) {
        super.fireEventOnCurrentSource(channelIn);
        for (int i = 0; i < getDspSources().size(); i++) {
            MonitoringSelectorSource<?> source = getDspSources().get(i);
            List<?> channelList = source.getChannelList();
            if (channelList.contains(channelIn)) {
                dspSourceButtons[i].fire();
                setSelectedChannel(channelList.indexOf(channelIn) + 1);
            } else {
                dspSourceButtons[i].setSelected(false);
            }
        }
    }

    @Override
    protected void onSelectionEnabledChange() {
        super.onSelectionEnabledChange();
        if (!isSelectionEnabled()) {
            // The array is null until dspSources first changes, so there are no buttons to clear
            // yet.
            if (dspSourceButtons == null) {
                return;
            }
            for (ToggleButton dspSourceButton : dspSourceButtons) {
                dspSourceButton.setSelected(false);
            }
        }
    }

    /**
     * Returns the live list, so callers that change it trigger a button rebuild. It is null before
     * setListeners runs.
     */
    public ObservableList<MonitoringSelectorSource<?>> getDspSources() {
        return dspSources;
    }
}
