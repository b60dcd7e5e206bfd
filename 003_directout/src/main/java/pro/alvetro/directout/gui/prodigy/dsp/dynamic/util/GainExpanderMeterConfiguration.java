/*
 * Expander meter settings whose scale labels are 0, 10, 20 and 30, set once at construction.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.util;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class GainExpanderMeterConfiguration extends MeterConfiguration{

	public GainExpanderMeterConfiguration() {
		super();
		setMeterLabels(new Double[] { 0., 10., 20., 30. });
	}
}
