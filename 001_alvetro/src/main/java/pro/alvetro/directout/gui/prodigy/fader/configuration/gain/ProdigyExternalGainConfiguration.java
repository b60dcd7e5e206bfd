/*
 * Sets up the external gain fader. It matches the DSP setup, but its labels run from -120 to +18
 * dB. The scale is logarithmic with steps of 0.1, and the cursor readout has exactly one decimal,
 * so 12 shows as 12.0.
 */
package pro.alvetro.directout.gui.prodigy.fader.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyExternalGainConfiguration extends GainConfiguration {

  public ProdigyExternalGainConfiguration() {
    super();

    setGainLabels(new Double[]{-120.0, -90.0, -72.0, -60.0, -48.0, -36.0, -24.0, -18.0, -12.0, -6.0, 0.0, 6.0, 12.0,
        18.0});
    setGainScaleMode(ScaleMode.LOGARITHMIC);
    setGainStep(0.1);

    DecimalFormat cursorFormatter = createCursorFormatter();
    cursorFormatter.setMinimumFractionDigits(1);
    cursorFormatter.setMaximumFractionDigits(1);
    setCursorFormatter(cursorFormatter);
  }
}
