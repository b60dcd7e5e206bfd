package pro.alvetro.directout.gui.prodigy.fader.configuration.gain;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

/**
 * Scale of a matrix source on the pan bus of a stereo bus pair: -100 (left) to +100 (right),
 * linear, resting at the centre.
 */
public class ProdigyPanConfiguration extends GainConfiguration {

  public ProdigyPanConfiguration() {
    super();

    setGainLabels(new Double[]{-100.0, -50.0, 0.0, 50.0, 100.0});
    setGainScaleMode(ScaleMode.LINEAR);
    setShowNegativeInfinity(false);
    setDefaultValue(0.0);
  }
}
