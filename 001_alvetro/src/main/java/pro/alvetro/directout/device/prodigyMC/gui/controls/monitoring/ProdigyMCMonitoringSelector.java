/*
 * Builds the monitoring selector for this device by filling the inherited source list with seven
 * input groups and the destination list with four outputs. Each source pairs a label, a channel
 * list, a disable binding and a valid-channel count binding. The two phones destinations are tied
 * to routing-source properties, and init() fills the inherited routing and patch-helper fields.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.monitoring;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCMonitorPatchHelper;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitoringSelector;
import pro.alvetro.directout.gui.prodigy.monitoring.destinations.ProdigyMonitor1Destination;
import pro.alvetro.directout.gui.prodigy.monitoring.destinations.ProdigyMonitor2Destination;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMonitoringSelector extends ProdigyMonitoringSelector {

    public ProdigyMCMonitoringSelector(VirtualDeviceFX virtualDeviceFX) {
        // The base constructor receives the device and the fixed value 8, and it runs before any
        // line below.
        super(virtualDeviceFX, 8);

        // Entries 11 and 12 of the output type list must exist and each must hold at least two
        // channels, since get(0) and get(1) are taken from them below; otherwise get throws
        // IndexOutOfBoundsException.
        ObservableList<ChannelOutFX> phones1 = virtualDeviceFX.getChannelTypeOutList().get(11).getCompleteChannelOutList();
        ObservableList<ChannelOutFX> phones2 = virtualDeviceFX.getChannelTypeOutList().get(12).getCompleteChannelOutList();

        // This binding has no dependencies and so stays false; the two DSP sources share it, so
        // this binding never disables them.
        BooleanBinding notDisableBinding = Bindings.createBooleanBinding(() -> false);

        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        // setAll replaces whatever the list held before. Input entry 10 is split into two subList
        // views, so it needs at least 128 channels. The A half reports min(valid, 64) and the B
        // half reports valid minus 64; with 96 valid channels, A shows 64 and B shows 32.
        getSources().setAll(
                new MonitoringSelectorSource("SLOTS", virtualDeviceFX.getFlattenChannelInList().subList(0,64), createSlotsDisable(), Bindings.createIntegerBinding(() -> 64)),
                new MonitoringSelectorSource(Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(8).nameProperty(),"\n", "(MADI1)"),
                        virtualDeviceFX.getChannelTypeInList().get(8).getCompleteChannelInList(), createMadiDisable(1),
                        virtualDeviceFX.getChannelTypeInList().get(8).validChannelsProperty()),
                new MonitoringSelectorSource(Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(9).nameProperty(),"\n", "(MADI2)"),
                        virtualDeviceFX.getChannelTypeInList().get(9).getCompleteChannelInList(), createMadiDisable(2),
                        virtualDeviceFX.getChannelTypeInList().get(9).validChannelsProperty()),
                new MonitoringSelectorSource(Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(10).nameProperty()," A\n", "(NET1 1-64)"),
                        virtualDeviceFX.getChannelTypeInList().get(10).getCompleteChannelInList().subList(0,64), createNetworkDisable(1,1),
                        Bindings.min(virtualDeviceFX.getChannelTypeInList().get(10).validChannelsProperty(), 64)),
                new MonitoringSelectorSource(Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(10).nameProperty()," B\n", "(NET1 65-128)"),
                        virtualDeviceFX.getChannelTypeInList().get(10).getCompleteChannelInList().subList(64,128), createNetworkDisable(1,2),
                        virtualDeviceFX.getChannelTypeInList().get(10).validChannelsProperty().subtract(64)),
                new MonitoringSelectorSource("In Mng", dspFacade.getInputManagerChannels(), notDisableBinding, Bindings.createIntegerBinding(() -> 32)),
                new MonitoringSelectorSource("Summing Bus", dspFacade.getSummingBusses(), notDisableBinding, Bindings.createIntegerBinding(() -> 32))
        );

        // These values are cast to Integer and compared with MonitoringSource codes below, so they
        // must hold Integer codes.
        PropertyFX phones1RoutingSource = virtualDeviceFX.getProperty("phones1RoutingSource");
        PropertyFX phones2RoutingSource = virtualDeviceFX.getProperty("phones2RoutingSource");

        // Only Phones1 gets this extra condition: it is true when phones1RoutingSource differs
        // from the PHONES1 code, and it re-evaluates when that property changes.
        MonitoringSelectorDestination phones1Destination = new MonitoringSelectorDestination("Phones1", virtualDeviceFX.getProperty("phones1Stereo"),
                phones1.get(0), phones1.get(1),
                Bindings.createBooleanBinding(() -> !phones1RoutingSource.getValue().equals(ProdigyData.MonitoringSource.PHONES1.getCode()), phones1RoutingSource.valueProperty()));

        MonitoringSelectorDestination phones2Destination = new MonitoringSelectorDestination("Phones2", virtualDeviceFX.getProperty("phones2Stereo"), phones2.get(0), phones2.get(1));

        // Computing this binding also sets the linked-to text. JavaFX bindings compute lazily, so
        // the text changes only when the binding is read again after the routing source changes.
        phones1Destination.setLinkedCondition(Bindings.createBooleanBinding(() -> {
            ProdigyData.MonitoringSource monitoringSource = ProdigyData.MonitoringSource.getFromCode((Integer) phones1RoutingSource.getValue());
            phones1Destination.setLinkedToText(monitoringSource.getDescription());
            return !phones1RoutingSource.getValue().equals(ProdigyData.MonitoringSource.PHONES1.getCode());
        }, phones1RoutingSource.valueProperty()));
        // Phones2 works the same way but is checked against the PHONES2 code.
        phones2Destination.setLinkedCondition(Bindings.createBooleanBinding(() -> {
            ProdigyData.MonitoringSource monitoringSource = ProdigyData.MonitoringSource.getFromCode((Integer) phones2RoutingSource.getValue());
            phones2Destination.setLinkedToText(monitoringSource.getDescription());
            return !phones2RoutingSource.getValue().equals(ProdigyData.MonitoringSource.PHONES2.getCode());
        }, phones2RoutingSource.valueProperty()));

        // The list holds the two phones outputs first, then the two monitor destinations.
        getDestinations().setAll(
                phones1Destination,
                phones2Destination,
                new ProdigyMonitor1Destination(virtualDeviceFX),
                new ProdigyMonitor2Destination(virtualDeviceFX)
        );

    }

    @Override
    protected void init() {
        // Both are per-device instances looked up from the virtual device.
        this.routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);
        this.monitorPatchHelper = ProdigyMCMonitorPatchHelper.getInstance(virtualDeviceFX);
    }
}
