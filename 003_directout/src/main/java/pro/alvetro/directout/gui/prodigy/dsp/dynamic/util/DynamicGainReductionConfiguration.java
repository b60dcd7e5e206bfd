/*
 * Holds one shared MeterConfiguration per gain meter variant, each built once when the class
 * loads.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.util;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class DynamicGainReductionConfiguration {
	/**
	 * Every user of a field gets the same object, so a change made through it, such as
	 * setMeterLabels, shows in every meter that uses that field.
	 */
	public static MeterConfiguration METER_CONFIGURATION_COMP_UP = new GainReductionMeterConfigurationUp();
	public static MeterConfiguration METER_CONFIGURATION_COMP_DOWN = new GainReductionMeterConfigurationDown();
	public static MeterConfiguration METER_CONFIGURATION_PLUGIN = new GainReductionMeterConfigurationPlugin();
	public static MeterConfiguration METER_CONFIGURATION_EXP = new GainExpanderMeterConfiguration();
	public static MeterConfiguration METER_CONFIGURATION_EXP_PLUGIN = new GainExpanderMeterConfigurationPlugin();
	public static MeterConfiguration METER_CONFIGURATION_COMP = new GainReductionMeterConfiguration();

}
