/*
 * Gain reduction meter settings for the down variant, labelled -64, -48, -32 and -15 at
 * construction.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.util;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class GainReductionMeterConfigurationDown extends MeterConfiguration{

	public GainReductionMeterConfigurationDown() {
		super();
		setMeterLabels(new Double[] { -64., -48., -32., -15. });
	}
}
