/*
 * Maps a source ordinal to its neighbour channel within the same channel group, for use by input
 * manager pairs.
 */
package pro.alvetro.directout.device.prodigyMX.facade.inputmanager;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.MathUtils;

public class ProdigyMXInputManagerHelper {

  public static int getComplementarySource(VirtualDeviceFX virtualDeviceFX, int sourceOrdinal, int offset) {
    if (sourceOrdinal != -1) {
      ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
      List<ProdigyMXInputChannelFX> channels = new ArrayList<>();
      channels.addAll(mxFacade.getInputChannels());
      channels.addAll(mxFacade.getGeneratorsChannels());
      ProdigyMXInputChannelFX channelInFX = channels.get(sourceOrdinal);
      int number = channelInFX.getNumber();
      // Size of the channel group the source ordinal falls into
      int dimension;
      if (sourceOrdinal > 1664) {
        dimension = 8;
      } else if (sourceOrdinal > 1536) {
        dimension = 64;
      } else {
        dimension = 256;
      }
      // Subtracting the channel number gives the group's first ordinal, and clamping the shifted
      // number keeps the result inside the group: with dimension 256, number 255 and offset +1,
      // the clamp gives 255, so the source maps to itself.
      return sourceOrdinal - number + MathUtils.clamp(number + offset, 0, dimension - 1);
    } else {
      return -1;
    }
  }
}
