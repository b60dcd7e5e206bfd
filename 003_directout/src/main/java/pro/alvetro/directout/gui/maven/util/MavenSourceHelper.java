/*
 * Builds display labels for a device's routing sources by asking the device's routing facade which
 * source feeds a destination or an ordinal. The destination overloads read the routing value as an
 * integer ordinal and forward it to the ordinal overload. That overload resolves the source
 * channel, may append a pick-off point suffix, and may add the system label in parentheses. The
 * overloads without a flag always include the system label.
 */
package pro.alvetro.directout.gui.maven.util;

import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSourceHelper {

    /**
     * Asks the routing facade of the source's own device whether this source has more than one
     * pick-off point.
     */
    public static boolean isSourceWithMultiplePickOffPoint(ChannelFX source) {
        final VirtualDeviceFX virtualDeviceFX = source.getVirtualDeviceFX();
        final MavenRoutingFacade routingFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getRoutingFacade();
        return routingFacade.permitsMultiplePickOff(source);
    }

    public static String computeSourceLabel(ChannelFX destination, final boolean systemLabel) {
        final VirtualDeviceFX virtualDeviceFX = destination.getVirtualDeviceFX();
        final MavenRoutingFacade routingFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getRoutingFacade();
        final ValueFX routingValue = routingFacade.getRoutingValue(destination);
        // The routing value is the source ordinal. It is unboxed into the int parameter of the
        // next overload, so it must hold an Integer.
        final Integer value = routingValue.getValue(Integer.class);
        return computeSourceLabel(virtualDeviceFX, value, systemLabel);
    }

    public static String computeSourceLabel(ChannelFX destination) {
        return computeSourceLabel(destination, true);
    }

    public static String computeSourceLabel(final VirtualDeviceFX virtualDeviceFX, final int sourceOrdinal, final boolean systemLabel) {
        final MavenRoutingFacade routingFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getRoutingFacade();
        final ChannelFX sourceFX = routingFacade.getSourceFromOrdinal(sourceOrdinal);
        // When no source matches the ordinal, the result is the fixed text "Unpatched", even when
        // a system label was requested.
        if (sourceFX == null) {
            return "Unpatched";
        } else {
            final StringBuilder sourceLabelBuilder = new StringBuilder(sourceFX.getLabel());
            final StringBuilder systemLabelBuilder = new StringBuilder(sourceFX.getSystemLabel());
            boolean sourceWithMultiplePickOffPoint = isSourceWithMultiplePickOffPoint(sourceFX);
            if (sourceWithMultiplePickOffPoint) {
                int pickOffPoint = routingFacade.getPickOffPointFromSourceOrdinal(sourceOrdinal);
                // Only sources with multiple pick-off points reach this cast, and it requires them
                // to be MavenDspChannelFX instances.
                MavenDspChannelFX channelWithPluginsFX = (MavenDspChannelFX) sourceFX;
                switch (channelWithPluginsFX.getChannelStyle()) {
                    case OUTPUT_STYLE:
                        // Output-style points count down from 4. A point of 1 gives " - I3", and a
                        // point of 4 maps to 0 and adds no suffix.
                        pickOffPoint = 4 - pickOffPoint;
                        if (pickOffPoint != 0) {
                            sourceLabelBuilder.append(" - I").append(pickOffPoint);
                            systemLabelBuilder.append(" - I").append(pickOffPoint);
                        }
                        break;
                    case INPUT_STYLE:
                        // For input style, a raw point of 0 adds no suffix. Otherwise the suffix
                        // uses 5 minus the point, so 1 gives " - I4" and 4 gives " - I1".
                        if (pickOffPoint != 0) {
                            pickOffPoint = 5 - pickOffPoint;
                            sourceLabelBuilder.append(" - I").append(pickOffPoint);
                            systemLabelBuilder.append(" - I").append(pickOffPoint);
                        }
                        break;
                    default:
                        break;
                }
            }
            // The suffix has already been appended to both builders. With the flag set, a source
            // labelled "Mic" with system label "In 1" and no suffix gives "Mic - (In 1)".
            if (!systemLabel)
                return sourceLabelBuilder.toString();
            else
                return sourceLabelBuilder + " - (" + systemLabelBuilder + ")";
        }
    }

    public static String computeSourceLabel(final VirtualDeviceFX virtualDeviceFX, final int sourceOrdinal) {
        return computeSourceLabel(virtualDeviceFX, sourceOrdinal, true);
    }

}
