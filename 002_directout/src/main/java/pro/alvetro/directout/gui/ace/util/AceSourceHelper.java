/*
 * Builds display labels for the source patched to a routing destination, fetching the device's
 * routing facade on each call. The destination overloads read the routing value as an integer
 * source ordinal and pass it to the ordinal overload. That overload resolves the source channel
 * and, for sources with several pick-off points, appends a pick-off suffix. It then either returns
 * the plain label or appends the system label in parentheses. The short overloads default
 * systemLabel to true.
 */
package pro.alvetro.directout.gui.ace.util;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSourceHelper {

  public static boolean isSourceWithMultiplePickOffPoint(ChannelFX source) {
    VirtualDeviceFX virtualDeviceFX = source.getVirtualDeviceFX();
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
    return routingFacade.permitsMultiplePickOff(source);
  }

  public static String computeSourceLabel(ChannelFX destination, boolean systemLabel) {
    VirtualDeviceFX virtualDeviceFX = destination.getVirtualDeviceFX();
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AceRoutingFacade routingFacade = theFacade.getRoutingFacade();

    ValueFX routingValue = routingFacade.getRoutingValue(destination);
    Integer value = (Integer) routingValue.getValue(Integer.class);
    return computeSourceLabel(virtualDeviceFX, value, systemLabel);
  }

  public static String computeSourceLabel(ChannelFX destination) {
    return computeSourceLabel(destination, true);
  }

  /**
   * A source ordinal that resolves to no channel gives "Unpatched" whether or not systemLabel is
   * set.
   */
  public static String computeSourceLabel(VirtualDeviceFX virtualDeviceFX, int sourceOrdinal, boolean systemLabel) {
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
    ChannelFX sourceFX = routingFacade.getSourceFromOrdinal(sourceOrdinal);
    if (sourceFX == null) {
      return "Unpatched";
    }
    StringBuilder sourceLabelBuilder = new StringBuilder(sourceFX.getLabel());
    StringBuilder systemLabelBuilder = new StringBuilder(sourceFX.getSystemLabel());
    boolean sourceWithMultiplePickOffPoint = isSourceWithMultiplePickOffPoint(sourceFX);
    if (sourceWithMultiplePickOffPoint) {
      int pickOffPoint = routingFacade.getPickOffPointFromSourceOrdinal(sourceOrdinal);
      // The cast assumes every source with several pick-off points is an AceDspChannelFX.
      AceDspChannelFX channelWithPluginsFX = (AceDspChannelFX) sourceFX;
      FaderData.ChannelStyle style = channelWithPluginsFX.getChannelStyle();
      int n;
      switch (style) {
        // Input style: pick-off 0 adds no suffix; otherwise n = 5 - pickOff, so pick-off 2 gives "
        // - I3".
        case INPUT_STYLE:
          if (pickOffPoint != 0) {
            n = 5 - pickOffPoint;
            sourceLabelBuilder.append(" - I").append(n);
            systemLabelBuilder.append(" - I").append(n);
          }
          break;
        // Output style: n = 4 - pickOff, so pick-off 4 adds nothing and pick-off 1 gives " - I3";
        // other styles add no suffix.
        case OUTPUT_STYLE:
          n = 4 - pickOffPoint;
          if (n != 0) {
            sourceLabelBuilder.append(" - I").append(n);
            systemLabelBuilder.append(" - I").append(n);
          }
          break;
      }
    }
    if (!systemLabel) {
      return sourceLabelBuilder.toString();
    }
    // Example: label "Mic", system label "In 1" and pick-off suffix " - I3" give "Mic - I3 - (In 1
    // - I3)".
    return sourceLabelBuilder + " - (" + systemLabelBuilder + ")";
  }

  public static String computeSourceLabel(VirtualDeviceFX virtualDeviceFX, int sourceOrdinal) {
    return computeSourceLabel(virtualDeviceFX, sourceOrdinal, true);
  }
}
