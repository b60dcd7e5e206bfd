package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

/**
 * Inherits equals and hashCode from SetMixerGain, so it compares equal to a SetMixerGain with the
 * same controller, mixer and channel.
 */
@OscJsonMappable("Matrix Source Gain")
public class SetMixerChannelGain
extends SetMixerGain {

  /**
   * Create new JSONMessage for the gain value of a mixer channel. The object and the payload are already parsed
   * and can be modified.
   *
   * @param controller Controller the message will be send to.
   * @param mixer Mixer that is to be modified.
   * @param channelIdx Channel Index that is to be modified.
   */
  public SetMixerChannelGain(ProdigyController<?> controller, int mixer, int channelIdx, double newValue) {

    super(controller, mixer, channelIdx, newValue);
  }

  /**
   * Build JSONCommand.
   *
   * @return JSON of command.
   */
  @JsonCommand(deviceType = "Prodigy.MP",
               arrayRanges = {0, 32, 0, 64},
               oscType = "LogFloat",
               mappingRange = {-144.0, 18.0})
  @SuppressWarnings("unused")
  private static String buildObj() {

    // This resolves to the static SetMixerGain.buildObj and gives
    // ["settings","mixer",-1,"param",-1].
    return SetMixerChannelGain.buildObj(-1, -1);
  }
}
