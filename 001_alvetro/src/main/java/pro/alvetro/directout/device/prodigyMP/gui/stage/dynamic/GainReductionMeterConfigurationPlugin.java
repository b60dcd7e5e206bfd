/*
 * Sets up the plugin gain reduction meter's labels, and DynamicGainReductionConfiguration keeps
 * one shared instance of it in METER_CONFIGURATION_PLUGIN.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

/**
 * Plugin kazanç azaltma göstergesi için konfigürasyon.
 *
 */
public class GainReductionMeterConfigurationPlugin extends MeterConfiguration {

    public GainReductionMeterConfigurationPlugin() {
        // Three ascending label values, 16 apart, from -32 up to 0.
        setMeterLabels(new Double[]{
                -32.0, -16.0, 0.0 

        });
    }
}
