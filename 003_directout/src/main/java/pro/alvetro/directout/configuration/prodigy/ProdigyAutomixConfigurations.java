/*
 * Holds the automix bias labels and one shared configuration each for the bias meter, bias gain,
 * contribution and priority, all created once when this class initializes.
 */
package pro.alvetro.directout.configuration.prodigy;

import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class ProdigyAutomixConfigurations {
    /**
     * Must stay declared above the configurations below, because the bias constructors read it
     * during this class's static initialization and would get null otherwise.
     */
    public static Double[] METER_LABELS_BIAS = {-104.0, -96.0, -84.0, -72.0, -60.0, -48.0, -36.0, -24.0, -18.0, -12.0, -6.0, 0.0};

    public static MeterConfiguration METER_CONFIGURATION_BIAS = new ProdigyAutomixBiasMeterConfiguration();
    public static GainConfiguration GAIN_CONFIGURATION_BIAS = new ProdigyAutomixBiasGainConfiguration();

    public static GainConfiguration GAIN_CONFIGURATION_CONTRIBUTION = new ProdigyAutomixContributionConfiguration();
    public static GainConfiguration GAIN_CONFIGURATION_PRIORITY = new ProdigyAutomixPriorityConfiguration();

}
