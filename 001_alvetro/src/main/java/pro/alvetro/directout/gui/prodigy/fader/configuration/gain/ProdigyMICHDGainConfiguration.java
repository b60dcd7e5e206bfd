/*
 * Sets up the MIC HD gain fader. The scale is logarithmic, labelled from 20 to 75, with a pad
 * offset of -30. Negative infinity is hidden, no gain step is set here, and the cursor readout is
 * rounded to whole numbers.
 */
package pro.alvetro.directout.gui.prodigy.fader.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyMICHDGainConfiguration extends GainConfiguration {

  public ProdigyMICHDGainConfiguration() {
    super();

    setGainLabels(new Double[]{20.0, 26.0, 32.0, 38.0, 44.0, 50.0, 56.0, 62.0, 68.0, 75.0});
    setPadOffset(-30.0);
    setGainScaleMode(ScaleMode.LOGARITHMIC);

    setShowNegativeInfinity(false);

    DecimalFormat cursorFormatter = createCursorFormatter();
    cursorFormatter.setMinimumFractionDigits(0);
    cursorFormatter.setMaximumFractionDigits(0);
    setCursorFormatter(cursorFormatter);
  }
}
