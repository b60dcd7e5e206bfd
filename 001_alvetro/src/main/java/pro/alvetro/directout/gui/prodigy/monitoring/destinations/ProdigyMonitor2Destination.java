/*
 * Feeds the Monitor2 entry of a monitoring selector. It mirrors the monitor2LeftChannel and
 * monitor2RightChannel indexes as channel objects and marks the destination as linked whenever
 * monitor 2's routing source is anything but MONITOR2. The constructor must call initListeners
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

public class ProdigyMonitor2Destination extends MonitoringSelectorDestination {

    private VirtualDeviceFX virtualDeviceFX;
    private PropertyFX monitor2LeftChannel;
    private PropertyFX monitor2RightChannel;

    /**
     * Both listeners are kept in fields because the properties reach them only through
     * WeakInvalidationListener. Without a strong reference here they could be garbage collected,
     * and updates would stop silently.
     */
    private InvalidationListener updateLeftListener;
    private InvalidationListener updateRightListener;

    public ProdigyMonitor2Destination(VirtualDeviceFX virtualDeviceFX) {
        super("Monitor2", virtualDeviceFX.getProperty("monitor2Stereo"));
        this.virtualDeviceFX = virtualDeviceFX;
        initListeners();
        updateLeft();
        updateRight();
    }

    private void initListeners() {
        monitor2LeftChannel = virtualDeviceFX.getProperty("monitor2LeftChannel");
        monitor2RightChannel = virtualDeviceFX.getProperty("monitor2RightChannel");
        updateLeftListener = (observable) -> updateLeft();
        monitor2LeftChannel.valueProperty().addListener(new WeakInvalidationListener(updateLeftListener));
        updateRightListener = (observable) -> updateRight();
        monitor2RightChannel.valueProperty().addListener(new WeakInvalidationListener(updateRightListener));

        PropertyFX monitor2RoutingSource = virtualDeviceFX.getProperty("monitor2RoutingSource");
        // Besides returning the flag, the binding refreshes the linked-to text with the current
        // source's description each time it is recomputed.
        setLinkedCondition(Bindings.createBooleanBinding(() -> {
            ProdigyData.MonitoringSource source = ProdigyData.MonitoringSource.getFromCode((Integer) monitor2RoutingSource.getValue());
            setLinkedToText(source.getDescription());
            return !source.equals(ProdigyData.MonitoringSource.MONITOR2);
        }, monitor2RoutingSource.valueProperty()));
    }

    private void updateLeft() {
        int idx = (Integer) monitor2LeftChannel.getValue();
        // -1 means unassigned and shows no channel; any other value indexes the flattened output
        // list, so 3 shows its fourth channel.
        setChannelOutLeft(idx == -1 ? null : virtualDeviceFX.getFlattenChannelOutList().get(idx));
    }

    private void updateRight() {
        int idx = (Integer) monitor2RightChannel.getValue();
        // The right side follows the same rule as the left: -1 clears it, and other values index
        // the same flattened list.
        setChannelOutRight(idx == -1 ? null : virtualDeviceFX.getFlattenChannelOutList().get(idx));
    }

}
