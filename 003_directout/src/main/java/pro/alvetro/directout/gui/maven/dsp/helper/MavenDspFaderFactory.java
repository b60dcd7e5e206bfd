/*
 * Builds the fader view for a DSP channel, choosing the fader class from the channel's category.
 * When only the channel changes within the same category, an existing fader is reused. A replaced
 * fader is disposed before the new one is created, so callers must keep using the returned
 * instance.
 */
package pro.alvetro.directout.gui.maven.dsp.helper;

import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.gui.maven.dsp.MavenDspFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.MavenFlexChannelFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.MavenMatrixMasterFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.MavenSummingBusFaderWithPlugins;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDspFaderFactory {

  public static <T extends MavenDspChannelFX> MavenDspFaderWithPlugins<T> createFader(VirtualDeviceFX vd, ChannelCategory category) {

    switch (category) {


      // Only DSP and MATRIX_MASTER have their own faders; every other category gets a summing bus
      // fader. The casts are unchecked, so T must match the class that is chosen.
      case DSP:
        return (MavenDspFaderWithPlugins<T>) new MavenFlexChannelFaderWithPlugins(vd);

      case MATRIX_MASTER:
        return (MavenDspFaderWithPlugins<T>) new MavenMatrixMasterFaderWithPlugins(vd);

      default:
        return (MavenDspFaderWithPlugins<T>) new MavenSummingBusFaderWithPlugins(vd);
    }
  }

  public static <T extends MavenDspChannelFX> MavenDspFaderWithPlugins<T> createFader(T channelFX) {

    MavenDspFaderWithPlugins<T> fader = createFader(channelFX.getVirtualDeviceFX(), channelFX.getChannelCategory());

    // The category-based factory builds the fader without a channel; this call attaches it.
    fader.setChannelFX(channelFX);

    return fader;
  }

  public static <T extends MavenDspChannelFX> MavenDspFaderWithPlugins<T> createFaderIfDifferent(MavenDspFaderWithPlugins<T> fader, T channelFX) {

    // an existing fader is reused only when it already shows a channel of the same category
    if ((fader == null) || (fader.getChannelFX() == null) || !fader.getChannelFX().getChannelCategory().equals(channelFX.getChannelCategory())) {

      if (fader != null) {

        fader.dispose();
      }

      return createFader(channelFX);

    } else {

      // The category is unchanged, so the existing fader only switches to the new channel.
      fader.setChannelFX(channelFX);
    }

    return fader;
  }
}
