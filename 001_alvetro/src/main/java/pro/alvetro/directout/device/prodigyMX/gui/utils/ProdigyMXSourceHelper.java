/*
 * Builds display strings for the source patched into a destination channel. The device's routing
 * facade turns the destination's routing value into a source ordinal, and the ordinal into a
 * source channel. The three-argument label method does the work; the other overloads either look
 * up the ordinal from a destination or default systemLabel to true. Sources that allow several
 * pick-off points get a ' - I<n>' suffix worked out from the pick-off point and the channel style.
 */
package pro.alvetro.directout.device.prodigyMX.gui.utils;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSourceHelper {
    public static boolean isSourceWithMultiplePickOffPoint(ChannelFX source) {
        VirtualDeviceFX virtualDeviceFX = source.getVirtualDeviceFX();
        ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
        return routingFacade.permitsMultiplePickOff(source);
    }
    public static String computeSourceLabel(ChannelFX destination,boolean systemLabel) {
        VirtualDeviceFX virtualDeviceFX = destination.getVirtualDeviceFX();
        ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
        ValueFX routingValue = routingFacade.getRoutingValue(destination);
        // The Integer is unboxed when it is passed to the int parameter below, so a null routing
        // value ends in a NullPointerException.
        Integer value = routingValue.getValue(Integer.class);
        return computeSourceLabel(virtualDeviceFX,value,systemLabel);
    }
    public static String computeSourceLabel(ChannelFX destination) {
        return computeSourceLabel(destination,true);
    }
    public static String computeSourceLabel(VirtualDeviceFX virtualDeviceFX, int sourceOrdinal,boolean systemLabel) {
        ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
        ChannelFX sourceFX = routingFacade.getSourceFromOrdinal(sourceOrdinal);
        // An ordinal that resolves to no source yields the fixed text Unpatched, whatever
        // systemLabel asks for.
        if ( sourceFX == null) return "Unpatched";
        StringBuilder sourceLabelBuilder = new StringBuilder(sourceFX.getLabel());
        StringBuilder systemLabelBuilder = new StringBuilder(sourceFX.getSystemLabel());

        boolean sourceWithMultiplePickOffPoint = isSourceWithMultiplePickOffPoint(sourceFX);
        if (sourceWithMultiplePickOffPoint) {
            int pickOffPoint = routingFacade.getPickOffPointFromSourceOrdinal(sourceOrdinal);
            // Sources that pass the multiple pick-off check are expected to be DSP channels; any
            // other type fails this cast with a ClassCastException.
            ProdigyMXDspChannelFX channelWithPluginsFX = (ProdigyMXDspChannelFX) sourceFX;
            FaderData.ChannelStyle style = channelWithPluginsFX.getChannelStyle();
            switch(style) {
                case OUTPUT_STYLE:
                    // For example, pick-off point 1 gives n = 3 and the suffix ' - I3', while
                    // point 4 gives n = 0 and no suffix.
                    int n = 4 - pickOffPoint;
                    if (n != 0) {
                        sourceLabelBuilder.append(" - I").append(n);
                        systemLabelBuilder.append(" - I").append(n);
                    }
                    break;
                case INPUT_STYLE:
                    if (pickOffPoint != 0) {
                        // Here point 0 adds nothing, and point 2 gives index 3, so ' - I3'.
                        int index = 5 - pickOffPoint;
                        sourceLabelBuilder.append(" - I").append(index);
                        systemLabelBuilder.append(" - I").append(index);
                    }
                    break;
                default:
                    break;
            }
        }
        // With systemLabel true the result is 'label - (system label)', with the same suffix on
        // both parts, e.g. 'A - I3 - (B - I3)'.
        if (!systemLabel)
            return sourceLabelBuilder.toString();
        return sourceLabelBuilder + " - (" + systemLabelBuilder + ")";
    }

    public static String computeSourceLabel(VirtualDeviceFX virtualDeviceFX, int sourceOrdinal) {
        return computeSourceLabel(virtualDeviceFX,sourceOrdinal,true);
    }
}
