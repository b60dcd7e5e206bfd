/*
 * Builds display labels for routing sources by looking each source up by ordinal through the
 * device's routing facade. The destination-based overloads read the ordinal patched to that
 * destination and delegate to the ordinal-based one. That method adds an insert suffix for sources
 * that allow several pick-off points and, if asked, the system label in parentheses.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSourceHelper {
    public static boolean isSourceWithMultiplePickOffPoint(final ChannelFX source) {
        final ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(source.getVirtualDeviceFX());
        return routingFacade.permitsMultiplePickOff(source);
    }

    public static String computeSourceLabel(final ChannelFX destination, final boolean systemLabel) {
        final VirtualDeviceFX virtualDeviceFX = destination.getVirtualDeviceFX();
        final ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
        // The routing value for the destination is read as an Integer source ordinal. The flag
        // decides whether the system label is appended.
        return computeSourceLabel(virtualDeviceFX, ((Integer) routingFacade.getDestination(destination).getValue()).intValue(), systemLabel);
    }

    public static String computeSourceLabel(final ChannelFX destination) {
        return computeSourceLabel(destination, true);
    }

    public static String computeSourceLabel(final VirtualDeviceFX virtualDeviceFX, final int sourceOrdinal, final boolean systemLabel) {
        final ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);

        final ChannelFX sourceFX = routingFacade.getSourceFromOrdinal(sourceOrdinal);

        // An ordinal with no source yields Unpatched with no system label, even when one was
        // requested.
        if (sourceFX == null) {
            return "Unpatched";
        }

        final StringBuilder sourceLabelBuilder = new StringBuilder(sourceFX.getLabel());
        final StringBuilder systemLabelBuilder = new StringBuilder(sourceFX.getSystemLabel());


        if (isSourceWithMultiplePickOffPoint(sourceFX)) {
            // The cast assumes that every source allowing multiple pick-off points is a
            // ProdigyMPDspChannelFX.
            final ProdigyMPDspChannelFX channelWithPluginsFX = (ProdigyMPDspChannelFX) sourceFX;
            final int pickOffPoint = routingFacade.getPickOffPointFromSourceOrdinal(sourceOrdinal);

            switch (channelWithPluginsFX.getChannelStyle()) {
                case OUTPUT_STYLE:
                    final int n = 4 - pickOffPoint;

                    if (n != 0) {
                        sourceLabelBuilder.append(" - I").append(n);
                        systemLabelBuilder.append(" - I").append(n);
                    }
                    break;
                case INPUT_STYLE:
                    if (pickOffPoint != 0) {
                        final int n1 = 5 - pickOffPoint;
                        sourceLabelBuilder.append(" - I").append(n1);
                        systemLabelBuilder.append(" - I").append(n1);
                    }
                default:
            }
        }

        if (!systemLabel) {
            return sourceLabelBuilder.toString();
        }

        // With label A, system label B and input-style pick-off point 2, this returns "A - I3 - (B
        // - I3)".
        return sourceLabelBuilder.toString() + " - (" + systemLabelBuilder.toString() + ")";
    }

    public static String computeSourceLabel(final VirtualDeviceFX virtualDeviceFX, final int sourceOrdinal) {
        return computeSourceLabel(virtualDeviceFX, sourceOrdinal, true);
    }
}
