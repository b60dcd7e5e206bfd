/*
 * Sets up the trim fader. The scale is linear and symmetric, from -24 to +24 in 6 dB labels, with
 * steps of 0.1. Negative infinity is hidden, and the cursor shows exactly one decimal, so 0 shows
 * as 0.0.
 */
package pro.alvetro.directout.gui.prodigy.fader.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyTrimConfiguration extends GainConfiguration {

  public ProdigyTrimConfiguration() {
    super();

    setGainLabels(new Double[]{-24.0, -18.0, -12.0, -6.0, 0.0, 6.0, 12.0, 18.0, 24.0});
    setGainScaleMode(ScaleMode.LINEAR);
    setShowNegativeInfinity(false);
    setGainStep(0.1);

    DecimalFormat cursorFormatter = createCursorFormatter();
    cursorFormatter.setMinimumFractionDigits(1);
    cursorFormatter.setMaximumFractionDigits(1);
    setCursorFormatter(cursorFormatter);
  }
}
