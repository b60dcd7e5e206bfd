/*
 * Meter settings for automix bias, labelled with the same METER_LABELS_BIAS array the bias gain
 * settings use; the constructor is package-private, so only code in this package can build one.
 */
package pro.alvetro.directout.device.prodigyMP.configuration;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class ProdigyAutomixBiasMeterConfiguration extends MeterConfiguration {

    ProdigyAutomixBiasMeterConfiguration() {
        super();
        setMeterLabels(ProdigyAutomixConfigurations.METER_LABELS_BIAS);
    }
}
