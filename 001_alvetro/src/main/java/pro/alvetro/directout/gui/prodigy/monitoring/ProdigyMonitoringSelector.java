/*
 * Adds device-specific behaviour to the generic monitoring selector: bindings that disable sources
 * whose hardware module is empty, lookups that trace an output back to the input routed to it, and
 * the patch step. applyPatch writes the chosen input channels into the selected destination's left
 * and right routing values. It then calls the patch helper so that outputs following that
 * destination copy the change. routingFacade and monitorPatchHelper are not set here and must be
 * assigned before any routing method runs.
 */
package pro.alvetro.directout.gui.prodigy.monitoring;

import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.scene.control.Label;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelector;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyRoutingFacade;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStereoFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMonitoringSelector extends MonitoringSelector {

    /**
     * Number of I/O slots; createSlotsDisable reads the status properties "slot1Module" through
     * "slot<N>Module".
     */
    private final int SLOTS_NUMBER;

    protected ProdigyRoutingFacade routingFacade;
    protected ProdigyMonitorPatchHelper monitorPatchHelper;

    public ProdigyMonitoringSelector(VirtualDeviceFX virtualDeviceFX, int slotsNumber) {
        super(virtualDeviceFX, ProdigyStereoFader.class);
        SLOTS_NUMBER = slotsNumber;
    }

    /**
     * The binding is true only while every slot reports EMPTY, and it is recomputed whenever any
     * slot's value changes. With 2 slots, one empty and one fitted, it gives false; with zero
     * slots the loop never runs, so it gives true.
     */
    protected BooleanBinding createSlotsDisable() {
        ObjectProperty<?>[] slots = new ObjectProperty[SLOTS_NUMBER];
        for (int i = 1; i <= slots.length; i++) {
            slots[i - 1] = virtualDeviceFX.getStatusProperty("slot" + i + "Module").valueProperty();
        }

        return Bindings.createBooleanBinding(
                () -> {
                    for (ObjectProperty<?> slot : slots) {
                        if (!ProdigyData.IOSlot.getFromCode((int) slot.get()).equals(ProdigyData.IOSlot.EMPTY)) {
                            return false;
                        }
                    }
                    return true;
                },
                slots);
    }

    /**
     * True while the given MADI module's status equals the EMPTY code.
     */
    protected BooleanBinding createMadiDisable(int madiNumber) {
        var madiModule = (PropertyFX) virtualDeviceFX.getStatusProperty("madi" + madiNumber + "Module");

        return Bindings.createBooleanBinding(
                () -> (madiModule.getValue().equals(ProdigyData.MADISlot.EMPTY.getCode())),
                madiModule.valueProperty()
        );
    }

    /**
     * Half 1 is disabled only when the module is empty; every other halfNumber is also disabled
     * when the module is DANTE_IO or DANTE_SRC_IO.
     */
    protected BooleanBinding createNetworkDisable(int networkNumber, int halfNumber) {
        var networkModule = (PropertyFX) virtualDeviceFX.getStatusProperty("network" + networkNumber + "Module");


        if (halfNumber == 1) {
            return Bindings.createBooleanBinding(
                    () -> (networkModule.getValue().equals(ProdigyData.NetworkSlot.EMPTY.getCode())),
                    networkModule.valueProperty()
            );
        } else {
            return Bindings.createBooleanBinding(
                    () -> (networkModule.getValue().equals(ProdigyData.NetworkSlot.EMPTY.getCode())
                            || networkModule.getValue().equals(ProdigyData.NetworkSlot.DANTE_IO.getCode())
                            || networkModule.getValue().equals(ProdigyData.NetworkSlot.DANTE_SRC_IO.getCode())),
                    networkModule.valueProperty()
            );
        }
    }

    protected ChannelFX getChannelInLeft() {
        final MonitoringSelectorDestination destination = getSelectedDestination();
        ChannelFX channelOutLeft = destination.getChannelOutLeft();
        return getChannelInFX(channelOutLeft);
    }

    protected ChannelFX getChannelInRight() {
        final MonitoringSelectorDestination destination = getSelectedDestination();
        ChannelFX channelOutRight = destination.getChannelOutRight();
        return getChannelInFX(channelOutRight);
    }

    /**
     * Reads the routing value stored for the output channel as an ordinal and converts it back
     * into the input channel that feeds it.
     */
    private ChannelFX getChannelInFX(ChannelFX channelOut) {
        final ValueFX destination = routingFacade.getDestination(channelOut);
        int value = (int) destination.getValue();
        return routingFacade.getSourceFromOrdinal(value);
    }

    /**
     * One listener per routed channel, but it calls updateStatus only when the changed channel is
     * the selected destination's left or right output; other routing changes are ignored.
     */
    protected void addListenerForUpdateStatus() {
        for (Map.Entry<ChannelFX, ValueFX> entry : routingFacade.getChannelToRoutingSource().entrySet()) {
            final InvalidationListener invalidationListener = observable -> {
                final ChannelFX key = entry.getKey();
                if (key != getSelectedDestination().getChannelOutLeft() && key != getSelectedDestination().getChannelOutRight()) {
                    return;
                }
                updateStatus();
            };
            // The listener is registered only through a WeakInvalidationListener, which holds it
            // weakly, so the separate strong reference is what keeps it reachable and firing.
            storeStrongReference(invalidationListener);
            entry.getValue().valueProperty().addListener(
                    new WeakInvalidationListener(
                            invalidationListener
                    ));
        }
    }

    protected void applyPatch() {
        final MonitoringSelectorSource<?> source = getSelectedSource();
        int channel = getSelectedChannel();
        final MonitoringSelectorDestination destination = getSelectedDestination();

        // Highest valid index in the source's channel list, used to clamp the lookups below.
        final int size = source.getChannelList().size() - 1;
        final ChannelFX channelInLeft;
        final ChannelFX channelInRight;
        // The selected channel is treated as 1-based. In stereo it is moved to the 0-based start
        // of its odd/even pair: channel 4 becomes 2 and channel 3 becomes 2, so both map to
        // indices 2 and 3, and channels 1 and 2 both map to 0 and 1. With 3 channels (size 2),
        // choosing 3 gives indices 2 and min(3,2)=2, the same channel on both sides.
        if (destination.getMonoStereoProperty().getValue().equals(true)) {
            //Set the channels from left to right respecting stereo pairs
            if (channel % 2 == 0) {
                channel -= 2;
            } else {
                channel--;
            }
            channelInLeft = (ChannelFX) source.getChannelList().get(Integer.min(channel, size));
            channelInRight = (ChannelFX) source.getChannelList().get(Integer.min(channel + 1, size));
        } else {
            // In mono both sides get the same input, at index channel-1, clamped to the list end.
            channelInLeft = (ChannelFX) source.getChannelList().get(Integer.min(channel - 1, size));
            channelInRight = channelInLeft;
        }

        final ChannelFX channelOutLeft = destination.getChannelOutLeft();
        final ValueFX destinationLeft = routingFacade.getDestination(channelOutLeft);
        int defaultSourceOrdinalLeft = routingFacade.getDefaultOrdinalFromSource(channelInLeft);
        // Each side stores the input's default ordinal as its routing value.
        destinationLeft.setValue(defaultSourceOrdinalLeft);

        final ChannelFX channelOutRight = destination.getChannelOutRight();
        final ValueFX destinationRight = routingFacade.getDestination(channelOutRight);
        int defaultSourceOrdinalRight = routingFacade.getDefaultOrdinalFromSource(channelInRight);
        destinationRight.setValue(defaultSourceOrdinalRight);

        // Runs only after both sides are written, so the helper copies the new values; the
        // destination name, upper-cased, must match a MonitoringSource description.
        ProdigyData.MonitoringSource monitoringSource = ProdigyData.MonitoringSource.getFromDescription(destination.getName().toUpperCase());
        monitorPatchHelper.patchFromSource(monitoringSource);
    }

    protected void setLabel(Label label, ChannelFX sourceChannel) {
        final List<MonitoringSelectorSource<?>> sources = getSources();

        // The text must be unbound first, because JavaFX throws when setText is called on a bound
        // property.
        label.textProperty().unbind();

        if (sourceChannel == null) {
            label.setText("Unpatched");
            return;
        }
        int idx;
        // The first source whose list contains the channel wins. Its 0-based index is shown
        // 1-based next to the live channel label, e.g. index 4 gives "5 - " plus the label. If no
        // source contains the channel, the label stays unbound and keeps its previous text.
        for (MonitoringSelectorSource<?> s : sources) {
            idx = s.getChannelList().indexOf(sourceChannel);
            if (idx != -1) {
                label.textProperty().bind(Bindings.concat(idx + 1, " - ", sourceChannel.labelProperty()));
                break;
            }
        }
    }

}
