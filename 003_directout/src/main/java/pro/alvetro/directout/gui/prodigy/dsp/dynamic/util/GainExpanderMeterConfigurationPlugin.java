/*
 * Expander meter settings for the plugin variant, labelled 0, 16 and 32 at construction.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.util;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class GainExpanderMeterConfigurationPlugin extends MeterConfiguration{

	public GainExpanderMeterConfigurationPlugin() {
		super();
		setMeterLabels(new Double[] { 0., 16., 32. });
	}
}
