/*
 * Sets up the MIC gain fader. The scale is logarithmic, labelled from 5 to 75, with a pad offset
 * of -9. Negative infinity is hidden, no gain step is set here, and the cursor shows whole numbers
 * only, so 26.4 reads as 26.
 */
package pro.alvetro.directout.gui.prodigy.fader.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyMICGainConfiguration extends GainConfiguration {

  public ProdigyMICGainConfiguration() {
    super();

    setGainLabels(new Double[]{5.0, 14.0, 20.0, 26.0, 32.0, 38.0, 44.0, 50.0, 56.0, 62.0, 68.0, 75.0});
    setPadOffset(-9.0);
    setGainScaleMode(ScaleMode.LOGARITHMIC);

    setShowNegativeInfinity(false);

    DecimalFormat cursorFormatter = createCursorFormatter();
    cursorFormatter.setMinimumFractionDigits(0);
    cursorFormatter.setMaximumFractionDigits(0);
    setCursorFormatter(cursorFormatter);
  }
}
