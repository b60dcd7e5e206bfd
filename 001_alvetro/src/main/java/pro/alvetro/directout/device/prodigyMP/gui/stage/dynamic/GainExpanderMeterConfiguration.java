/*
 * Sets up the expander meter's labels, and DynamicGainReductionConfiguration keeps one shared
 * instance of it in METER_CONFIGURATION_EXP.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

/**
 * Genişletici kazanç göstergesinin konfigürasyonu.
 *
 */
public class GainExpanderMeterConfiguration extends MeterConfiguration {

    public GainExpanderMeterConfiguration() {
        // Four ascending label values, 10 apart, from 0 up to 30.
        setMeterLabels(new Double[]{
                0.0, 10.0, 20.0, 30.0
                
        });
    }
}
