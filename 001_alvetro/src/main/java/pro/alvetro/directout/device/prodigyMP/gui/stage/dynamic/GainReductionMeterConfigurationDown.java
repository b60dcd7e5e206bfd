package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

/**
 * Aşağı kompresör göstergesi için konfigürasyon.
 *
 */
public class GainReductionMeterConfigurationDown extends MeterConfiguration {

    public GainReductionMeterConfigurationDown() {
        // The steps are uneven: the gap from -32 to -15 is 17, while the other gaps are 16.
        setMeterLabels(new Double[]{
                -64.0, -48.0, -32.0, -15.0 // list of physical values

        });
    }
}
