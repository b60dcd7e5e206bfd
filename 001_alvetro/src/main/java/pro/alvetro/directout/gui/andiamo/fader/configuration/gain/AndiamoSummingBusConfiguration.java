/*
 * Gain scale for summing buses: marks from -42 to 0, a step of 6, no negative-infinity mark, and a
 * whole-number cursor readout.
 */
package pro.alvetro.directout.gui.andiamo.fader.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class AndiamoSummingBusConfiguration extends GainConfiguration
{

	public AndiamoSummingBusConfiguration()
	{
		// No scale mode is set, so the inherited default applies, unlike the logarithmic Andiamo
		// scales.
		setGainLabels(new Double[] { -42.0, -36.0, -30.0, -24.0, -18.0, -12.0, -6.0, 00.0 });
		
		setShowNegativeInfinity(false);
		// The step of 6 matches the spacing of the marks above.
		setGainStep(6.0);
		
		DecimalFormat cursorFormatter = createCursorFormatter();
		cursorFormatter.setMinimumFractionDigits(0);
		cursorFormatter.setMaximumFractionDigits(0);
		setCursorFormatter(cursorFormatter);
	}
}
