package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

/**
 * Yukarı kompresör göstergesi için konfigürasyon.
 *
 */
public class GainReductionMeterConfigurationUp extends MeterConfiguration {

    public GainReductionMeterConfigurationUp() {
        // The steps shrink near zero: they are 3 apart down to -3, then 1 apart up to 0.
        setMeterLabels(new Double[]{
                -15.0, -12.0, -9.0, -6.0, -3.0, -2.0, -1.0, 0.0 // list of physical values

        });
    }
}
