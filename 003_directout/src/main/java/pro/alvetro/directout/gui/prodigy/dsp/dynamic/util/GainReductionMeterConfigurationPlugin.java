/*
 * Gain reduction meter settings for the plugin variant, labelled -32, -16 and 0 at construction.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.util;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class GainReductionMeterConfigurationPlugin extends MeterConfiguration{

	public GainReductionMeterConfigurationPlugin() {
		super();
		setMeterLabels(new Double[] { -32., -16., 0. });
	}
}
