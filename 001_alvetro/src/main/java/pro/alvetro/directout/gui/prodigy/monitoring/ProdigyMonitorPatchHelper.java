/*
 * Copies one monitoring output's routing onto the other outputs that follow it, so that phones and
 * monitor outputs sharing a source stay identical. A source counts as a leader only when its own
 * routing-source property holds its own code. For each other output whose routing-source property
 * holds that code, the helper reads the leader's left and right routing destinations and writes
 * the same values, plus the leader's mono/stereo flag, onto the follower. The routing-source,
 * channel-index and stereo properties are all read live from the shared virtual device on every
 * call, so results follow the device's current state.
 */
package pro.alvetro.directout.gui.prodigy.monitoring;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMonitorPatchHelper {

    /**
     * Each of these four properties holds an index into the device's flattened output-channel
     * list, naming the channel used as that monitor's left or right side; -1 means no channel is
     * assigned.
     */
    private final PropertyFX monitor1LeftChannel;
    private final PropertyFX monitor1RightChannel;
    private final PropertyFX monitor2LeftChannel;
    private final PropertyFX monitor2RightChannel;

    private final VirtualDeviceFX virtualDeviceFX;
    private final ProdigyRoutingFacade routingFacade;

    /**
     * The four routing-source properties, scanned in this order by the follow loop in
     * patchFromSource; every key ends in "RoutingSource", which the loop relies on to recover the
     * matching source.
     */
    private final PropertyFX[] routingSources;

    protected ProdigyMonitorPatchHelper(VirtualDeviceFX virtualDeviceFX, ProdigyRoutingFacade routingFacade) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.routingFacade = routingFacade;

        final PropertyFX phones1RoutingSource = virtualDeviceFX.getProperty("phones1RoutingSource");
        final PropertyFX phones2RoutingSource = virtualDeviceFX.getProperty("phones2RoutingSource");
        final PropertyFX monitor1RoutingSource = virtualDeviceFX.getProperty("monitor1RoutingSource");
        final PropertyFX monitor2RoutingSource = virtualDeviceFX.getProperty("monitor2RoutingSource");
        this.routingSources = new PropertyFX[]{
                phones1RoutingSource,
                phones2RoutingSource,
                monitor1RoutingSource,
                monitor2RoutingSource
        };

        this.monitor1LeftChannel = (PropertyFX) virtualDeviceFX.getProperty("monitor1LeftChannel");
        this.monitor1RightChannel = (PropertyFX) virtualDeviceFX.getProperty("monitor1RightChannel");
        this.monitor2LeftChannel = (PropertyFX) virtualDeviceFX.getProperty("monitor2LeftChannel");
        this.monitor2RightChannel = (PropertyFX) virtualDeviceFX.getProperty("monitor2RightChannel");
    }

    /**
     * Treats the property's value as a monitoring-source code, so the value must be an Integer
     * that getFromCode can map.
     */
    public void patchFromProperty(PropertyFX property) {
        final ProdigyData.MonitoringSource source = ProdigyData.MonitoringSource.getFromCode((Integer) property.getValue());
        patchFromSource(source);
    }

    /**
     * Changes are written only to follower outputs; the leader's own routing is read but never
     * modified here.
     */
    public void patchFromSource(ProdigyData.MonitoringSource monitoringSource) {
        //Define the source that will be used for the patch
        final PropertyFX routingSourceProperty = getRoutingSourcePropertyFromSource(monitoringSource);

        //Verify if we need to patch the source
        if (!routingSourceProperty.getValue().equals(monitoringSource.getCode())) {
            return;
        }

        // For a monitor output these can be null when its channel index is -1; the phones outputs
        // always use their first two channels.
        final ChannelOutFX leftChannelOutFX = getLeftChannelOutFX(monitoringSource);
        final ChannelOutFX rightChannelOutFX = getRightChannelOutFX(monitoringSource);
        final PropertyFX monoStereoProperty = getMonoStereoProperty(monitoringSource);

        // The leader's destinations are read once before the loop, so every follower receives the
        // same left and right values.
        final ValueFX leftValue = routingFacade.getDestination(leftChannelOutFX);
        final ValueFX rightValue = routingFacade.getDestination(rightChannelOutFX);

        //Copy the routing and stereo setting to every other output that follows this source
        for (PropertyFX propertyFX : routingSources) {
            // Skips the leader itself and any output that follows a different source.
            if (
                    (propertyFX == routingSourceProperty)
                            || !propertyFX.getValue().equals(monitoringSource.getCode())
            ) {
                continue;
            }

            String key = propertyFX.getKey();
            // Turns the property key into its source, e.g. "monitor2RoutingSource" gives the
            // prefix "monitor2", upper-cased to "MONITOR2" for valueOf, so enum constant names
            // must match the key prefixes exactly.
            ProdigyData.MonitoringSource otherSource = ProdigyData.MonitoringSource.valueOf(key.substring(0, key.indexOf("RoutingSource")).toUpperCase());

            final ChannelOutFX left = getLeftChannelOutFX(otherSource);
            final ChannelOutFX right = getRightChannelOutFX(otherSource);

            // A follower monitor with no assigned channel (null) or a leader side with no
            // destination is skipped for that side only; the other side and the stereo flag are
            // still copied.
            if (left != null && leftValue != null) {
                routingFacade.getDestination(left).setValue(leftValue.getValue());
            }

            if (right != null && rightValue != null) {
                routingFacade.getDestination(right).setValue(rightValue.getValue());
            }

            // The follower's mono/stereo setting is copied even when neither channel could be
            // patched.
            getMonoStereoProperty(otherSource).setValue(monoStereoProperty.getValue());
        }
    }

    /**
     * The phones outputs take channel 0 of their own output type, while the monitor outputs look
     * up the stored index in the flattened list; any other source yields null.
     */
    private ChannelOutFX getLeftChannelOutFX(ProdigyData.MonitoringSource source) {
        switch (source) {
            case PHONES1:
                return virtualDeviceFX.getChannelTypeOutFromName("PHONES1").getCompleteChannelOutList().get(0);
            case PHONES2:
                return virtualDeviceFX.getChannelTypeOutFromName("PHONES2").getCompleteChannelOutList().get(0);
            case MONITOR1: {
                final int idx = (int) monitor1LeftChannel.getValue();
                // The stored index -1 marks an unassigned side, and it is mapped to null instead
                // of being used as a list position.
                return idx == -1 ?
                        null
                        :
                        virtualDeviceFX.getFlattenChannelOutList().get(idx);
            }
            case MONITOR2: {
                final int idx = (int) monitor2LeftChannel.getValue();
                return idx == -1 ?
                        null
                        :
                        virtualDeviceFX.getFlattenChannelOutList().get(idx);
            }
            default:
                return null;
        }
    }

    /**
     * Mirrors getLeftChannelOutFX, using channel 1 for the phones outputs and the right-channel
     * index properties for the monitor outputs.
     */
    private ChannelOutFX getRightChannelOutFX(ProdigyData.MonitoringSource source) {
        switch (source) {
            case PHONES1:
                return virtualDeviceFX.getChannelTypeOutFromName("PHONES1").getCompleteChannelOutList().get(1);
            case PHONES2:
                return virtualDeviceFX.getChannelTypeOutFromName("PHONES2").getCompleteChannelOutList().get(1);
            case MONITOR1: {
                final int idx = (int) monitor1RightChannel.getValue();
                return idx == -1 ?
                        null
                        :
                        virtualDeviceFX.getFlattenChannelOutList().get(idx);
            }
            case MONITOR2: {
                final int idx = (int) monitor2RightChannel.getValue();
                return idx == -1 ?
                        null
                        :
                        virtualDeviceFX.getFlattenChannelOutList().get(idx);
            }
            default:
                return null;
        }
    }

    /**
     * The key is the source's lower-cased description followed by "Stereo", so descriptions must
     * match the property-name prefixes used on the device.
     */
    private PropertyFX getMonoStereoProperty(ProdigyData.MonitoringSource source) {
        return virtualDeviceFX.getProperty(source.getDescription().toLowerCase() + "Stereo");
    }

    /**
     * Built the same way as the stereo key, with the suffix "RoutingSource"; this must give one of
     * the four properties in routingSources, because the follow loop tells the leader apart by
     * identity.
     */
    private PropertyFX getRoutingSourcePropertyFromSource(ProdigyData.MonitoringSource source) {
        return virtualDeviceFX.getProperty(source.getDescription().toLowerCase() + "RoutingSource");
    }

}
