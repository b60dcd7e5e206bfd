/*
 * Sets up the plugin expander meter's labels, and DynamicGainReductionConfiguration keeps one
 * shared instance of it in METER_CONFIGURATION_EXP_PLUGIN.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

/**
 * Plugin genişletici kazanç göstergesinin konfigürasyonu.
 *
 */
public class GainExpanderMeterConfigurationPlugin extends MeterConfiguration {

    public GainExpanderMeterConfigurationPlugin() {
        // Three ascending label values, 16 apart, from 0 up to 32.
        setMeterLabels(new Double[]{
                0.0, 16.0, 32.0
                
        });
    }
}
