/*
 * Base for the monitoring selectors: it builds the four destinations, reads which input is routed
 * to a destination's outputs, writes a new routing when a source channel is picked, and keeps
 * labels in step. The routing facade maps output channels to integer source ordinals in both
 * directions. init must run before any method that uses routingFacade or monitorPatchHelper,
 * because both stay null until then.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.scene.control.Label;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelector;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStereoFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicProdigyMXMonitoringSelector extends MonitoringSelector {

    protected static final double WIDTH_SECTION_SOURCES = 170;

    protected ProdigyMXMonitorPatchHelper monitorPatchHelper;
    protected ProdigyMXRoutingFacade routingFacade;

    public BasicProdigyMXMonitoringSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyStereoFader.class);
    }

    /**
     * Each phone destination takes the first two channels of its phones list, so both lists need
     * at least two entries. The destination list is then replaced with the two phone destinations
     * plus two more created with indices 0 and 1.
     */
    protected void initDestinations() {

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        List<ProdigyMXOutputChannelFX> phones1 = facade.getPhones1();
        List<ProdigyMXOutputChannelFX> phones2 = facade.getPhones2();

        PropertyFX phones1RoutingSource = virtualDeviceFX.getProperty("phones1RoutingSource");
        PropertyFX phones2RoutingSource = virtualDeviceFX.getProperty("phones2RoutingSource");

        //Phones 1
        MonitoringSelectorDestination phones1Destination = new MonitoringSelectorDestination("Phones1", virtualDeviceFX.getProperty("phones1Stereo"),
                phones1.get(0), phones1.get(1));

        // A phone destination counts as linked whenever its routing source code maps to any
        // monitoring source other than its own phones entry. The binding re-evaluates on every
        // change of the routing source value, and the text binding below shows that source's
        // description.
        phones1Destination.setLinkedCondition(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) phones1RoutingSource.getValue(Integer.class);
            ProdigyData.MonitoringSource monitoringSource = ProdigyData.MonitoringSource.getFromCode(code);
            return !Objects.equals(monitoringSource, ProdigyData.MonitoringSource.PHONES1);
        }, phones1RoutingSource.valueProperty()));

        phones1Destination.linkedToTextProperty().bind(Bindings.createStringBinding(() -> {
            Integer code = (Integer) phones1RoutingSource.getValue(Integer.class);
            ProdigyData.MonitoringSource monitoringSource = ProdigyData.MonitoringSource.getFromCode(code);
            return monitoringSource.getDescription();
        }, phones1RoutingSource.valueProperty()));

        //Phones 2
        MonitoringSelectorDestination phones2Destination = new MonitoringSelectorDestination("Phones2",
                virtualDeviceFX.getProperty("phones1Stereo"),
                phones2.get(0), phones2.get(1));
        phones2Destination.setLinkedCondition(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) phones2RoutingSource.getValue(Integer.class);
            ProdigyData.MonitoringSource monitoringSource = ProdigyData.MonitoringSource.getFromCode(code);
            return !Objects.equals(monitoringSource, ProdigyData.MonitoringSource.PHONES2);
        }, phones2RoutingSource.valueProperty()));

        phones2Destination.linkedToTextProperty().bind(Bindings.createStringBinding(() -> {
            Integer code = (Integer) phones2RoutingSource.getValue(Integer.class);
            ProdigyData.MonitoringSource monitoringSource = ProdigyData.MonitoringSource.getFromCode(code);
            return monitoringSource.getDescription();
        }, phones2RoutingSource.valueProperty()));

        getDestinations().setAll(phones1Destination, phones2Destination,
                new ProdigyMXMonitoringSelectorDestination(virtualDeviceFX, 0),
                new ProdigyMXMonitoringSelectorDestination(virtualDeviceFX, 1));
    }

    /**
     * Creates the patch helper and fetches the routing facade, which getChannelInFX,
     * addListenerForUpdateStatus and applyPatch dereference.
     */
    protected void init() {
        monitorPatchHelper = new ProdigyMXMonitorPatchHelper(virtualDeviceFX);
        routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
    }


    protected ChannelFX getChannelInLeft() {
        MonitoringSelectorDestination destination = getSelectedDestination();
        ChannelFX channelOutLeft = destination.getChannelOutLeft();
        return getChannelInFX(channelOutLeft);
    }

    protected ChannelFX getChannelInRight() {
        MonitoringSelectorDestination destination = getSelectedDestination();
        ChannelFX channelOutRight = destination.getChannelOutRight();
        return getChannelInFX(channelOutRight);
    }

    /**
     * Reads the output's routing value as an Integer ordinal and lets the routing facade map it
     * back to the source channel.
     */
    protected ChannelFX getChannelInFX(ChannelFX channelOut) {
        ValueFX destination = routingFacade.getRoutingValue(channelOut);
        Integer value = (Integer) destination.getValue(Integer.class);
        return routingFacade.getSourceFromOrdinal(value);
    }

    /**
     * Adds one listener per routing entry. A change calls updateStatus only when the changed
     * output is, by identity, the left or right output of the destination selected at that moment.
     */
    protected void addListenerForUpdateStatus() {
        for (Map.Entry<ChannelFX, ValueFX> channelFXValueFXEntry : routingFacade.getDestinationToRouting().entrySet()) {
            InvalidationListener invalidationListener = observable -> {
                ChannelFX key = channelFXValueFXEntry.getKey();
                if (key == getSelectedDestination().getChannelOutLeft() || key == getSelectedDestination().getChannelOutRight()) {
                    updateStatus();
                }
            };
            // The listener is attached weakly, so this strong reference is what keeps it from
            // being collected while the selector lives.
            storeStrongReference(invalidationListener);
            channelFXValueFXEntry.getValue().valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        }
    }

    /**
     * Returns the channel's position in the flat input list, or -1 when it is not an input
     * channel.
     */
    protected int getChannelInFlattenIdx(ChannelFX channelFX) {
        List<ProdigyMXInputChannelFX> inputChannels = ProdigyMXFacade.getInstance(virtualDeviceFX).getInputChannels();
        return inputChannels.indexOf(channelFX);
    }

    /**
     * Routes the chosen source channels to both outputs of the selected destination, then hands
     * that destination's monitoring source to the patch helper.
     */
    protected void applyPatch() {
        MonitoringSelectorSource<?> source = getSelectedSource();
        int channel = getSelectedChannel();
        MonitoringSelectorDestination destination = getSelectedDestination();

        ChannelFX channelInLeft, channelInRight;
        // size is the last valid index and clamps every lookup below; an empty channel list gives
        // -1, and get then throws IndexOutOfBoundsException.
        int size = source.getChannelList().size() - 1;

        // In stereo, both channels of a pair pick the same pair: with eight channels, selecting 3
        // or 4 gives left index 2 and right index 3, and selecting 8 gives indices 6 and 7.
        if (destination.getMonoStereoProperty().getValue().equals(true)) {
            // selected channel is 1-based; step back to the zero-based left channel of the stereo pair
            if (channel % 2 == 0) {
                channel = channel - 2;
            } else {
                channel = channel - 1;
            }
            channelInLeft = (ChannelFX) source.getChannelList().get(StrictMath.min(channel, size));
            channelInRight = (ChannelFX) source.getChannelList().get(StrictMath.min(channel + 1, size));
        } else {
            // In mono, both outputs get the same input at index channel - 1, so selecting 5 uses
            // index 4.
            channelInRight = channelInLeft = (ChannelFX) source.getChannelList().get(StrictMath.min(channel - 1, size));
        }

        // Each output is set to its source's default ordinal, left before right.
        ChannelFX channelOutLeft = destination.getChannelOutLeft();
        ValueFX destinationLeft = routingFacade.getRoutingValue(channelOutLeft);
        int defaultSourceOrdinalLeft = routingFacade.getDefaultOrdinalFromSource(channelInLeft);
        destinationLeft.setValue(defaultSourceOrdinalLeft);

        ChannelFX channelOutRight = destination.getChannelOutRight();
        ValueFX destinationRight = routingFacade.getRoutingValue(channelOutRight);
        int defaultSourceOrdinalRight = routingFacade.getDefaultOrdinalFromSource(channelInRight);
        destinationRight.setValue(defaultSourceOrdinalRight);

        // The name is upper-cased for the description lookup, so Phones1 is looked up as PHONES1.
        // The routing values are already written when patchFromSource runs.
        String description = destination.getName();
        ProdigyData.MonitoringSource monitoringSource = ProdigyData.MonitoringSource.getFromDescription(description.toUpperCase());
        monitorPatchHelper.patchFromSource(monitoringSource);
    }

    /**
     * Unbinding comes first because setText on a bound property throws. A null channel shows
     * Unpatched. Otherwise the first source that contains the channel binds its 1-based position
     * and live label, so index 4 shows as 5 - label. If no source holds the channel, the label
     * keeps its old text, unbound.
     */
    protected void setLabel(Label label, ChannelFX sourceChannel) {
        label.textProperty().unbind();
        if (sourceChannel == null) {
            label.setText("Unpatched");
        } else {
            for (MonitoringSelectorSource<?> source : getSources()) {
                int idx = source.getChannelList().indexOf(sourceChannel);
                if (idx != -1) {
                    label.textProperty().bind(Bindings.concat(idx + 1, " - ", sourceChannel.labelProperty()));
                    break;
                }
            }
        }
    }
}
