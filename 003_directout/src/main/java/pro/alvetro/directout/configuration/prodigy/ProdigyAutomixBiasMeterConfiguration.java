/*
 * Meter setup for the automix bias display that only swaps in the shared bias labels; its
 * package-private constructor limits creation to this package.
 */
package pro.alvetro.directout.configuration.prodigy;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class ProdigyAutomixBiasMeterConfiguration extends MeterConfiguration {
    ProdigyAutomixBiasMeterConfiguration() {
        super();
        setMeterLabels(ProdigyAutomixConfigurations.METER_LABELS_BIAS);
    }
}
