/*
 * Gain scale for regular faders: a logarithmic scale with fixed label marks and a cursor readout
 * shown as a whole number.
 */
package pro.alvetro.directout.gui.andiamo.fader.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class AndiamoGainConfiguration extends GainConfiguration
{

	public AndiamoGainConfiguration()
	{
		// Marks run from -90 to 18, twelve apart at the low end and six apart from -24 upward.
		setGainLabels(new Double[] { -90.0, -72.0, -60.0, -48.0, -36.0, -24.0, -18.0, -12.0, -6.0, 00.0, 6.0, 12.0, 18.0 });
		setGainScaleMode(ScaleMode.LOGARITHMIC);
		
		DecimalFormat cursorFormatter = createCursorFormatter();
		// No fraction digits, so a cursor value of -5.6 reads as -6.
		cursorFormatter.setMinimumFractionDigits(0);
		cursorFormatter.setMaximumFractionDigits(0);
		setCursorFormatter(cursorFormatter);
	}
}
