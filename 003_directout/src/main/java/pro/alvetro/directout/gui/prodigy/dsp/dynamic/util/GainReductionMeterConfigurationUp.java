/*
 * Gain reduction meter settings with eight labels from -15 to 0, placed one unit apart between -3
 * and 0.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.util;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class GainReductionMeterConfigurationUp extends MeterConfiguration{

	public GainReductionMeterConfigurationUp() {
		super();
		setMeterLabels(new Double[] { -15., -12., -9., -6., -3., -2., -1., 0. });
	}
}
