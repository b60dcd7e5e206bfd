/*
 * Gain reduction meter settings with scale labels -30, -20, -10 and 0, set at construction.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.util;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class GainReductionMeterConfiguration extends MeterConfiguration{

	public GainReductionMeterConfiguration() {
		super();
		setMeterLabels(new Double[] { -30., -20., -10., 0. });
	}
}
