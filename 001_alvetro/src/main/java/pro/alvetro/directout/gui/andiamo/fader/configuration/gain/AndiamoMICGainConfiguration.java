/*
 * Gain scale for MIC inputs: logarithmic marks from 8 to 63, no negative-infinity mark, a pad
 * offset of -30, and a whole-number cursor readout.
 */
package pro.alvetro.directout.gui.andiamo.fader.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class AndiamoMICGainConfiguration extends GainConfiguration
{

	public AndiamoMICGainConfiguration()
	{
		setGainLabels(new Double[] { 8.0, 16.0, 24.0, 32., 40.0, 48.0, 56.0, 63.0 });
		setGainScaleMode(ScaleMode.LOGARITHMIC);
		
		// The lowest mark is 8, so the scale shows no negative-infinity mark.
		setShowNegativeInfinity(false);
		setPadOffset(-30.0);
		
		DecimalFormat cursorFormatter = createCursorFormatter();
		// Whole numbers only; 23.5 shows as 24 under DecimalFormat's default half-even rounding.
		cursorFormatter.setMinimumFractionDigits(0);
		cursorFormatter.setMaximumFractionDigits(0);
		setCursorFormatter(cursorFormatter);
	}
}
