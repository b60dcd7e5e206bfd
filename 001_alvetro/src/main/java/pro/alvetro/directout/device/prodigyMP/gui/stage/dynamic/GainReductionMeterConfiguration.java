/*
 * Sets up the compressor gain reduction meter's labels, and DynamicGainReductionConfiguration
 * keeps one shared instance of it in METER_CONFIGURATION_COMP.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

/**
 * Kazanç azaltma göstergesinin konfigürasyonu.
 *
 */
public class GainReductionMeterConfiguration extends MeterConfiguration {

    public GainReductionMeterConfiguration() {
        // Four ascending label values, 10 apart, from -30 up to 0.
        setMeterLabels(new Double[]{
                -30.0, -20.0, -10.0, 0.0 
                
        });
    }
}
