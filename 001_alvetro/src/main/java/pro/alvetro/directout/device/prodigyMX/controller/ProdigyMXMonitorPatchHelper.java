/*
 * Keeps the phones and monitor sockets of a Prodigy MX in step when several of them are switched
 * to the same monitoring source. The constructor caches the four routing-source properties and the
 * four monitor channel-index properties. `patchFromProperty` turns a property's integer code into
 * a monitoring source and hands it to `patchFromSource`. That method reads the source's left and
 * right routing values and its mono/stereo flag, then copies them to each other socket whose
 * routing-source property holds the same code.
 */
package pro.alvetro.directout.device.prodigyMX.controller;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitorPatchHelper {
    private final VirtualDeviceFX virtualDeviceFX;
    private final ProdigyMXRoutingFacade routingFacade;
    /**
     * The order is fixed as phones1, phones2, monitor1, monitor2; patchFromSource scans every
     * entry.
     */
    private final PropertyFX[] routingSources;
    /**
     * These hold indexes into the output channel list; -1 means no channel is assigned to that
     * side.
     */
    private final PropertyFX monitor1LeftChannel;
    private final PropertyFX monitor1RightChannel;
    private final PropertyFX monitor2LeftChannel;
    private final PropertyFX monitor2RightChannel;

    public ProdigyMXMonitorPatchHelper(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();

        PropertyFX phones1RoutingSource = virtualDeviceFX.getProperty("phones1RoutingSource");
        PropertyFX phones2RoutingSource = virtualDeviceFX.getProperty("phones2RoutingSource");
        PropertyFX monitor1RoutingSource = virtualDeviceFX.getProperty("monitor1RoutingSource");
        PropertyFX monitor2RoutingSource = virtualDeviceFX.getProperty("monitor2RoutingSource");
        this.routingSources = new PropertyFX[]{phones1RoutingSource, phones2RoutingSource, monitor1RoutingSource, monitor2RoutingSource};

        this.monitor1LeftChannel = virtualDeviceFX.getProperty("monitor1LeftChannel");
        this.monitor1RightChannel = virtualDeviceFX.getProperty("monitor1RightChannel");
        this.monitor2LeftChannel = virtualDeviceFX.getProperty("monitor2LeftChannel");
        this.monitor2RightChannel = virtualDeviceFX.getProperty("monitor2RightChannel");
    }

    public void patchFromProperty(PropertyFX property) {
        Integer code = (Integer) property.getValue(Integer.class);
        ProdigyData.MonitoringSource fromCode = ProdigyData.MonitoringSource.getFromCode(code);
        patchFromSource(fromCode);
    }

    public void patchFromSource(ProdigyData.MonitoringSource monitoringSource) {
        PropertyFX routingSourceProperty = getRoutingSourcePropertyFromSource(monitoringSource);

        // Patching proceeds only when the source's own routing-source property holds its own code;
        // otherwise nothing is changed.
        if (!routingSourceProperty.getValue().equals(monitoringSource.getCode())) {
            return;
        }

        ChannelFX leftChannelOutFX = getLeftChannelOutFX(monitoringSource);
        ChannelFX rightChannelOutFX = getRightChannelOutFX(monitoringSource);
        PropertyFX monoStereoProperty = getMonoStereoProperty(monitoringSource);

        // Both routing values are read once, before the loop, and the same values are copied to
        // every matching socket.
        ValueFX leftValue = routingFacade.getRoutingValue(leftChannelOutFX);
        ValueFX rightValue = routingFacade.getRoutingValue(rightChannelOutFX);

        for (PropertyFX propertyFX : routingSources) {
            // The own entry is skipped by identity, which relies on getProperty returning the same
            // PropertyFX instance that the constructor stored in routingSources.
            if (propertyFX == routingSourceProperty) {
                continue;
            }
            if (propertyFX.getValue().equals(monitoringSource.getCode())) {
                String key = propertyFX.getKey();
                // The socket is recovered from the key prefix: "monitor2RoutingSource" becomes
                // "monitor2" and then MONITOR2. valueOf throws IllegalArgumentException if the
                // upper-cased prefix is not an enum constant name.
                String substring = key.substring(0, key.indexOf("RoutingSource"));
                ProdigyData.MonitoringSource source = ProdigyData.MonitoringSource.valueOf(substring.toUpperCase());

                ChannelFX left = getLeftChannelOutFX(source);
                ChannelFX right = getRightChannelOutFX(source);


                // Copy the routing information to the other socket
                if (left != null && leftValue != null) {
                    // Left and right are copied independently, so a side whose target channel is
                    // unassigned or whose source value is null is simply skipped.
                    ValueFX routingValue = routingFacade.getRoutingValue(left);
                    routingValue.setValue(leftValue.getValue());
                }

                if (right != null && rightValue != null) {
                    ValueFX routingValue = routingFacade.getRoutingValue(right);
                    routingValue.setValue(rightValue.getValue());
                }

                // Copy stereo/mono value too.
                PropertyFX otherMonoStereoProperty = getMonoStereoProperty(source);
                // The mono/stereo flag is copied even when neither channel side was copied.
                otherMonoStereoProperty.setValue(monoStereoProperty.getValue());
            }
        }
    }

    /**
     * The phones sockets use fixed pairs: phones1 uses phones channels 0 and 1, and phones2 uses 2
     * and 3. Monitor sockets look up the index stored in their property, and -1 or any other
     * source gives null.
     */
    private ChannelFX getLeftChannelOutFX(ProdigyData.MonitoringSource source) {
        switch (source) {
            case PHONES1:
                return ProdigyMXFacade.getInstance(virtualDeviceFX).getPhonesChannels().get(0);
            case PHONES2:
                return ProdigyMXFacade.getInstance(virtualDeviceFX).getPhonesChannels().get(2);
            case MONITOR1:
                Integer idx = (Integer) monitor1LeftChannel.getValue(Integer.class);
                return idx == -1 ? null : ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannels().get(idx);
            case MONITOR2:
                int i = (int) monitor2LeftChannel.getValue(Integer.class);
                return i == -1 ? null : ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannels().get(i);
            default:
                break;
        }
        return null;
    }

    /**
     * Mirrors getLeftChannelOutFX, using the right-hand phones channel and the right-hand monitor
     * index.
     */
    private ChannelFX getRightChannelOutFX(ProdigyData.MonitoringSource source) {
        switch (source) {
            case PHONES1:
                return ProdigyMXFacade.getInstance(virtualDeviceFX).getPhonesChannels().get(1);
            case PHONES2:
                return ProdigyMXFacade.getInstance(virtualDeviceFX).getPhonesChannels().get(3);
            case MONITOR1:
                Integer idx = (Integer) monitor1RightChannel.getValue(Integer.class);
                return idx == -1 ? null : ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannels().get(idx);
            case MONITOR2:
                int i = (int) monitor2RightChannel.getValue(Integer.class);
                return i == -1 ? null : ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannels().get(i);
            default:
                break;
        }
        return null;
    }

    /**
     * The key is built from the lower-cased description plus "Stereo", so the description must
     * match the device's property naming.
     */
    private PropertyFX getMonoStereoProperty(ProdigyData.MonitoringSource source) {
        return virtualDeviceFX.getProperty(source.getDescription().toLowerCase() + "Stereo");
    }

    /**
     * The key is built the same way with "RoutingSource", so it must produce one of the four keys
     * read in the constructor for the identity check in patchFromSource to work.
     */
    private PropertyFX getRoutingSourcePropertyFromSource(ProdigyData.MonitoringSource source) {
        return virtualDeviceFX.getProperty(source.getDescription().toLowerCase() + "RoutingSource");
    }

}
