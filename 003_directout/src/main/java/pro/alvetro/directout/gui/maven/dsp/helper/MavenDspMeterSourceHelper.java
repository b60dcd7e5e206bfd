/*
 * Picks the meter that a DSP channel's level display should read for a given tap point along its
 * chain of four insert points. A bypassed or unresolvable plugin sends the lookup on to the next
 * source number, so the search ends at a plugin meter or at a raw input or output meter. Plugin
 * meters come from the raw facade lists, or from small wrappers around the insert facade for
 * external inserts. When the channel or the whole DSP is muted, the output tap is replaced by an
 * upstream meter shifted by the channel's level and trim.
 */
package pro.alvetro.directout.gui.maven.dsp.helper;

import javafx.beans.binding.Bindings;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDspMeterSourceHelper {

  /**
   * Plugin slots 0 to 3 are read, so the plugin list must hold at least four entries, each an
   * insert point or the cast fails.
   */
  public static ChannelFX getMeterSource(MavenDspChannelFX channelFX, int sourceNumber) {

    VirtualDeviceFX vd = channelFX.getVirtualDeviceFX();

    MavenRawFacade rawFacade = MavenFacadeHelper.getFacadeInstance(vd).getRawFacade();

    // The device-wide mute flag counts like the channel's own mute in every branch below.
    boolean muteAll = (Boolean) vd.getProperty("muteAllDsp").getValue(Boolean.class);

    FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle();

    int idx = channelFX.getNumber();

    switch (channelStyle) {

      // In output style, source numbers follow the plugin order: sources 0 to 3 are plugins 0 to
      // 3, 4 is the channel output and 5 the input.
      case OUTPUT_STYLE:

        if (sourceNumber == 5) {

          return rawFacade.getRawTagInputs().get(idx);

        } else if (sourceNumber == 4) {

          // Matrix master and summing bus channels read their own raw outputs and ignore mute.
          if (channelFX instanceof MavenMatrixMasterChannelFX) {

            return rawFacade.getRawMtxMasterOutputs().get(idx);

          } else if (channelFX instanceof MavenSummingBusChannelFX) {

            return rawFacade.getRawSummingBusOutputs().get(idx);

          } else {

            if (channelFX.isMute() || muteAll) {

              // Muted: the input meter is shown plus level and trim, e.g. input -20, level -6 and
              // trim 2 give -24.
              return new MavenDspMeterSourceHelper.ChannelFXWithMeterManipulation(getMeterSource(channelFX, 5), channelFX);

            } else {

              return rawFacade.getRawTagOutputs().get(idx);
            }
          }

        } else {

          // While muted, every plugin tap falls through to source 4, the shifted output meter.
          if (channelFX.isMute() || muteAll) {

            return getMeterSource(channelFX, 4);

          } else {

            MavenInsertPointFacade insertPointFacade =
                (MavenInsertPointFacade) channelFX.getPluginsUnmodifiable().get(sourceNumber);

            ChannelFX source = getPluginOutputMeter(insertPointFacade);

            if (source == null) {

              // A skipped plugin hands over to the next tap, e.g. source 2 with plugin 2 bypassed
              // tries plugin 3, then source 4.
              return getMeterSource(channelFX, sourceNumber + 1);

            } else {

              return source;
            }
          }
        }


      // In the other styles, source 0 is the channel output, sources 1 to 4 are plugin taps and 5
      // is the input.
      default:

        if (sourceNumber == 5) {

          MavenInsertPointFacade insertPointFacade = null;

          ChannelFX source = null;

          int j = 0;

          // the input meter is taken from the first active plugin, else from the raw input
          while ((source == null) && (j < 4)) {

            insertPointFacade = (MavenInsertPointFacade) channelFX.getPluginsUnmodifiable().get(j);

            source = getPluginInputMeter(insertPointFacade);

            j += 1;
          }

          if (source != null) {

            return source;

          } else {

            return rawFacade.getRawTagInputs().get(idx);
          }

        } else if (sourceNumber == 0) {

          // Muted: source 1, the last plugin tap before the output, is shifted by level and trim.
          if (channelFX.isMute() || muteAll) {

            ChannelFX meterSource = getMeterSource(channelFX, 1);

            return new MavenDspMeterSourceHelper.ChannelFXWithMeterManipulation(meterSource, channelFX);

          } else {

            return rawFacade.getRawTagOutputs().get(idx);
          }

        } else {

          // source numbers count the plugins in reverse order here
          int plugIdx = 4 - sourceNumber;

          MavenInsertPointFacade insertPointFacade =
              (MavenInsertPointFacade) channelFX.getPluginsUnmodifiable().get(plugIdx);

          ChannelFX source = getPluginOutputMeter(insertPointFacade);

          if (source == null) {

            return getMeterSource(channelFX, sourceNumber + 1);

          } else {

            return source;
          }
        }


    }
  }

  /**
   * Returns the meter after a plugin, or null when the plugin is bypassed, has no reference or its
   * type has no case here, such as EMPTY; null makes getMeterSource move on to the next tap.
   */
  private static ChannelFX getPluginOutputMeter(MavenInsertPointFacade insertPointFacade) {

    if (insertPointFacade.isBypass()) {

      return null;
    }

    VirtualDeviceFX vd = insertPointFacade.getVirtualDeviceFX();

    BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(vd);

    MavenRawFacade rawFacade = theFacade.getRawFacade();

    PluginReference reference = insertPointFacade.getReference();

    if (reference == null) {

      return null;
    }

    int code = reference.getType();

    MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);

    switch (fromCode) {

      case EXTERNAL:

        MavenDspFacade dspFacade = theFacade.getDspFacade();

        int idx = reference.getIdx();

        MavenInsertFacade insertFacade = dspFacade.getInserts().get(idx);

        // External inserts are read through a wrapper over the insert facade's output meter.
        return new InsertOutputChannelFX(insertFacade);

      case DYNAMIC:

        // The reference index selects the entry in the raw list for the plugin's type.
        return rawFacade.getRawDynamicOutputs().get(reference.getIdx());

      case DELAY:

        return rawFacade.getRawDelayOutputs().get(reference.getIdx());

      case FIR_EQUALIZER:

        return rawFacade.getRawFirEqOutputs().get(reference.getIdx());

      case IIR_EQUALIZER:

        return rawFacade.getRawIirEqOutputs().get(reference.getIdx());
    }

    return null;
  }

  /**
   * Same lookup as getPluginOutputMeter, but for the meter in front of a plugin.
   */
  private static ChannelFX getPluginInputMeter(MavenInsertPointFacade insertPointFacade) {

    if (insertPointFacade.isBypass()) {

      return null;
    }

    VirtualDeviceFX vd = insertPointFacade.getVirtualDeviceFX();

    BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(vd);

    MavenRawFacade rawFacade = theFacade.getRawFacade();

    PluginReference reference = insertPointFacade.getReference();

    if (reference == null) {

      return null;
    }

    int code = reference.getType();

    MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);

    switch (fromCode) {

      case EXTERNAL:

        MavenDspFacade dspFacade = theFacade.getDspFacade();

        int idx = reference.getIdx();

        MavenInsertFacade insertFacade = dspFacade.getInserts().get(idx);

        int send = insertFacade.getSend();

        // An insert whose send is -1 yields no input meter and is skipped like a bypassed one.
        if (send == -1) {

          return null;
        }

        return new InsertInputChannelFX(insertFacade);

      case DYNAMIC:

        return rawFacade.getRawDynamicInputs().get(reference.getIdx());

      case DELAY:

        return rawFacade.getRawDelayInputs().get(reference.getIdx());

      case FIR_EQUALIZER:

        return rawFacade.getRawFirEqInputs().get(reference.getIdx());

      case IIR_EQUALIZER:

        return rawFacade.getRawIirEqInputs().get(reference.getIdx());
    }

    return null;
  }

  /**
   * Meter of another source, shifted by the level and trim of a channel.
   */
  private static class ChannelFXWithMeterManipulation extends FacadeChannelFX {

    private final ChannelFX sourceMeter;

    private final ChannelFX levelChannel;

    ChannelFXWithMeterManipulation(ChannelFX channelFX, ChannelFX levelChannel) {

      super(channelFX.getVirtualDeviceFX());

      this.sourceMeter = channelFX;

      this.levelChannel = levelChannel;

      // The max meter is recomputed whenever the source's max, the channel level or the trim
      // changes; getLevelMeter applies the same sum on each read.
      internalMaxLevelMeterProperty().bind(
          Bindings.createDoubleBinding(() -> sourceMeter.getMaxLevelMeter() + levelChannel.getRealLevel() + levelChannel.getTrim(),
              sourceMeter.maxLevelMeterProperty(), levelChannel.levelProperty(), levelChannel.trimProperty())
      );
    }

    @Override
    public double getLevelMeter() {

      return sourceMeter.getLevelMeter() + levelChannel.getRealLevel() + levelChannel.getTrim();
    }

    @Override
    public void resetMaxLevelMeter() {

      // Resetting forwards to the source, and the binding above then follows the source's max.
      sourceMeter.resetMaxLevelMeter();
    }

    @Override
    public ChannelCategory getChannelCategory() {

      return null;
    }
  }

  /**
   * Exposes an external insert's input meter as a channel whose max meter follows the insert's max
   * input meter.
   */
  private static class InsertInputChannelFX extends FacadeChannelFX {

    private final MavenInsertFacade insertFacade;

    InsertInputChannelFX(MavenInsertFacade insertFacade) {

      super(insertFacade.getVirtualDeviceFX());

      this.insertFacade = insertFacade;

      internalMaxLevelMeterProperty().bind(insertFacade.maxInputMeterProperty());
    }

    @Override
    public double getLevelMeter() {

      return insertFacade.getInputMeter();
    }

    @Override
    public ChannelCategory getChannelCategory() {

      return ChannelCategory.OUT;
    }
  }

  /**
   * Exposes an external insert's output meter as a channel whose max meter follows the insert's
   * max output meter.
   */
  private static class InsertOutputChannelFX extends FacadeChannelFX {

    private final MavenInsertFacade insertFacade;

    InsertOutputChannelFX(MavenInsertFacade insertFacade) {

      super(insertFacade.getVirtualDeviceFX());

      this.insertFacade = insertFacade;

      internalMaxLevelMeterProperty().bind(insertFacade.maxOutputMeterProperty());
    }

    @Override
    public double getLevelMeter() {

      return insertFacade.getOutputMeter();
    }

    @Override
    public ChannelCategory getChannelCategory() {

      return ChannelCategory.IN;
    }
  }
}
