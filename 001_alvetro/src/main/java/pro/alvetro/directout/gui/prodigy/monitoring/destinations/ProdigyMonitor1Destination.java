/*
 * Feeds the Monitor1 entry of a monitoring selector. It mirrors the monitor1LeftChannel and
 * monitor1RightChannel indexes as channel objects and marks the destination as linked whenever
 * monitor 1's routing source is anything but MONITOR1. The constructor must call initListeners
 * before updateLeft and updateRight, because those read the channel properties that initListeners
 * fetches.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.destinations;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitor1Destination extends MonitoringSelectorDestination {

    private VirtualDeviceFX virtualDeviceFX;
    private PropertyFX monitor1LeftChannel;
    private PropertyFX monitor1RightChannel;

    /**
     * Both listeners are kept in fields because the properties reach them only through
     * WeakInvalidationListener. Without a strong reference here they could be garbage collected,
     * and updates would stop silently.
     */
    private InvalidationListener updateLeftListener;
    private InvalidationListener updateRightListener;

    public ProdigyMonitor1Destination(VirtualDeviceFX virtualDeviceFX) {
        super("Monitor1", virtualDeviceFX.getProperty("monitor1Stereo"));
        this.virtualDeviceFX = virtualDeviceFX;
        initListeners();
        updateLeft();
        updateRight();
    }

    private void initListeners() {
        monitor1LeftChannel = virtualDeviceFX.getProperty("monitor1LeftChannel");
        monitor1RightChannel = virtualDeviceFX.getProperty("monitor1RightChannel");
        updateLeftListener = (observable) -> updateLeft();
        monitor1LeftChannel.valueProperty().addListener(new WeakInvalidationListener(updateLeftListener));
        updateRightListener = (observable) -> updateRight();
        monitor1RightChannel.valueProperty().addListener(new WeakInvalidationListener(updateRightListener));

        PropertyFX monitor1RoutingSource = virtualDeviceFX.getProperty("monitor1RoutingSource");
        // Besides returning the flag, the binding refreshes the linked-to text with the current
        // source's description each time it is recomputed.
        setLinkedCondition(Bindings.createBooleanBinding(() -> {
            ProdigyData.MonitoringSource source = ProdigyData.MonitoringSource.getFromCode((Integer) monitor1RoutingSource.getValue());
            setLinkedToText(source.getDescription());
            return !source.equals(ProdigyData.MonitoringSource.MONITOR1);
        }, monitor1RoutingSource.valueProperty()));
    }

    private void updateLeft() {
        int idx = (Integer) monitor1LeftChannel.getValue();
        // -1 means unassigned and shows no channel; any other value indexes the flattened output
        // list, so 3 shows its fourth channel.
        setChannelOutLeft(idx == -1 ? null : virtualDeviceFX.getFlattenChannelOutList().get(idx));
    }

    private void updateRight() {
        int idx = (Integer) monitor1RightChannel.getValue();
        // The right side follows the same rule as the left: -1 clears it, and other values index
        // the same flattened list.
        setChannelOutRight(idx == -1 ? null : virtualDeviceFX.getFlattenChannelOutList().get(idx));
    }

}
