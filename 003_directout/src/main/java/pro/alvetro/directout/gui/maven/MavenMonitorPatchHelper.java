/*
 * Copies the output patching of one monitoring source onto every other monitoring source that is
 * routed to it. Four routing-source properties (phones 1 and 2, monitor 1 and 2) each hold a code
 * that decodes to a MonitoringSource. A source acts as the leader only while its own property
 * decodes to itself. Its left and right output channels' routing values and its stereo setting are
 * then copied to each other source whose property decodes to the leader. Channels come from the
 * Maven facade: phones use fixed slots in the phones channel list, while monitors use output
 * indexes read from device properties, where -1 means no channel.
 */
package pro.alvetro.directout.gui.maven;

import java.util.Objects;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitorPatchHelper {

    private final VirtualDeviceFX virtualDeviceFX;
    private final MavenRoutingFacade routingFacade;
    /**
     * These are the four properties that patchFromSource scans to find the sources following the
     * leader.
     */
    private final PropertyFX[] routingSources;
    private final PropertyFX monitor1LeftChannel, monitor1RightChannel, monitor2LeftChannel, monitor2RightChannel;

    public MavenMonitorPatchHelper(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        this.routingFacade = theFacade.getRoutingFacade();
        PropertyFX phones1RoutingSource = virtualDeviceFX.getProperty("phones1RoutingSource");
        PropertyFX phones2RoutingSource = virtualDeviceFX.getProperty("phones2RoutingSource");
        PropertyFX monitor1RoutingSource = virtualDeviceFX.getProperty("monitor1RoutingSource");
        PropertyFX monitor2RoutingSource = virtualDeviceFX.getProperty("monitor2RoutingSource");
        routingSources = new PropertyFX[]{phones1RoutingSource, phones2RoutingSource, monitor1RoutingSource, monitor2RoutingSource};
        monitor1LeftChannel = virtualDeviceFX.getProperty("monitor1LeftChannel");
        monitor1RightChannel = virtualDeviceFX.getProperty("monitor1RightChannel");
        monitor2LeftChannel = virtualDeviceFX.getProperty("monitor2LeftChannel");
        monitor2RightChannel = virtualDeviceFX.getProperty("monitor2RightChannel");
    }

    public void patchFromProperty(PropertyFX property) {
        // The property's integer code is decoded into the MonitoringSource whose patch gets copied
        // to its followers.
        Integer code = property.getValue(Integer.class);
        MavenData.MonitoringSource source = MavenData.MonitoringSource.getFromCode(code);
        patchFromSource(source);
    }

    public void patchFromSource(MavenData.MonitoringSource monitoringSource) {
        // For example, patchFromSource(PHONES1) reads phones1RoutingSource, and it goes on only if
        // that value still decodes to PHONES1.
        PropertyFX routingSource = getRoutingSourcePropertyFromSource(monitoringSource);
        Integer sourceCode = routingSource.getValue(Integer.class);
        MavenData.MonitoringSource sourceSource = MavenData.MonitoringSource.getFromCode(sourceCode);

        // Confirming that the source requested changing patch actually still has the
        // corresponding monitoring-state and hasn't changed in between the request and
        // application of the patching
        if (!Objects.equals(sourceSource, monitoringSource))
            return;

        ChannelFX leftChannelFX = getLeftChannelOutFX(monitoringSource);
        ChannelFX rightChannelFX = getRightChannelOutFX(monitoringSource);
        PropertyFX channelModeFX = getMonoStereoProperty(monitoringSource);

        // The leader's routing values are read once; the null checks below skip a side when either
        // the follower's channel or the leader's value is null.
        ValueFX leftChannelValueFX = routingFacade.getRoutingValue(leftChannelFX);
        ValueFX rightChannelValueFX = routingFacade.getRoutingValue(rightChannelFX);

        for (PropertyFX property : routingSources) {
            Integer sourceCode2 = property.getValue(Integer.class);
            MavenData.MonitoringSource sourceSource2 = MavenData.MonitoringSource.getFromCode(sourceCode2);
            // The leader's own property is excluded by reference, so only the other properties
            // that decode to the same source are updated.
            if (property != routingSource && Objects.equals(sourceSource2, monitoringSource)) {
                String key = property.getKey();
                // The follower is derived from the key: "monitor2RoutingSource" gives "MONITOR2",
                // which valueOf turns into the enum constant, so the key prefixes must match the
                // constant names.
                String sourceString = key.substring(0, key.indexOf("RoutingSource")).toUpperCase();
                MavenData.MonitoringSource source = MavenData.MonitoringSource.valueOf(sourceString);
                ChannelFX leftChannel = getLeftChannelOutFX(source);
                ChannelFX rightChannel = getRightChannelOutFX(source);
                if (leftChannel != null && leftChannelValueFX != null) {
                    ValueFX value = routingFacade.getRoutingValue(leftChannel);
                    value.setValue(leftChannelValueFX.getValue());
                }
                if (rightChannel != null && rightChannelValueFX != null) {
                    ValueFX value = routingFacade.getRoutingValue(rightChannel);
                    value.setValue(rightChannelValueFX.getValue());
                }
                PropertyFX channelModeFX2 = getMonoStereoProperty(source);
                // The stereo setting is copied unconditionally, even when neither channel side was
                // updated.
                channelModeFX2.setValue(channelModeFX.getValue());
            }
        }
    }

    /**
     * Phones 1 uses phones channel 0 and phones 2 uses channel 2; a monitor looks up the output
     * channel at the index in its left-channel property, or returns null when that index is -1.
     */
    private ChannelFX getLeftChannelOutFX(MavenData.MonitoringSource source) {
        BasicMavenFacade facadeInstance = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        return switch (source) {
            case PHONES1:
                yield facadeInstance.getPhonesChannels().get(0);
            case PHONES2:
                yield facadeInstance.getPhonesChannels().get(2);
            case MONITOR1: {
                Integer index = monitor1LeftChannel.getValue(Integer.class);
                yield index == -1 ? null : facadeInstance.getOutputChannels().get(index);
            }
            case MONITOR2: {
                int index = monitor2LeftChannel.getValue(Integer.class);
                yield index == -1 ? null : facadeInstance.getOutputChannels().get(index);
            }
        };
    }

    /**
     * Mirrors getLeftChannelOutFX with the right-hand slots: phones channels 1 and 3, and the
     * monitors' right-channel index properties.
     */
    private ChannelFX getRightChannelOutFX(MavenData.MonitoringSource source) {
        BasicMavenFacade facadeInstance = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        return switch (source) {
            case PHONES1:
                yield facadeInstance.getPhonesChannels().get(1);
            case PHONES2:
                yield facadeInstance.getPhonesChannels().get(3);
            case MONITOR1: {
                Integer index = monitor1RightChannel.getValue(Integer.class);
                yield index == -1 ? null : facadeInstance.getOutputChannels().get(index);
            }
            case MONITOR2: {
                int index = monitor2RightChannel.getValue(Integer.class);
                yield index == -1 ? null : facadeInstance.getOutputChannels().get(index);
            }
        };
    }

    private PropertyFX getMonoStereoProperty(MavenData.MonitoringSource source) {
        // The key is the lower-cased description followed by "Stereo", the same prefix scheme
        // getRoutingSourcePropertyFromSource uses with "RoutingSource".
        return virtualDeviceFX.getProperty(source.getDescription().toLowerCase() + "Stereo");
    }

    private PropertyFX getRoutingSourcePropertyFromSource(MavenData.MonitoringSource source) {
        // Returns the property whose code tells which source this source currently follows.
        return virtualDeviceFX.getProperty(source.getDescription().toLowerCase() + "RoutingSource");
    }
}
