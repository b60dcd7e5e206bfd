/*
 * Shared static instances of the automix meter and gain settings, each built once when the class
 * initializes; the bias meter and bias gain settings both read their labels from here.
 */
package pro.alvetro.directout.device.prodigyMP.configuration;

import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixContributionConfiguration;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class ProdigyAutomixConfigurations {

    /**
     * Must stay declared above the configuration fields: static initializers run in order, and the
     * bias constructors read this array, which would still be null if it came later.
     */
    public static Double[] METER_LABELS_BIAS = new Double[]{-104d, -96d, -84d, -72d, -60d, -48d, -36d, -24d, -18d, -12d, -6d, 0d};

    public static MeterConfiguration METER_CONFIGURATION_BIAS = new ProdigyAutomixBiasMeterConfiguration();

    public static GainConfiguration GAIN_CONFIGURATION_BIAS = new ProdigyAutomixBiasGainConfiguration();
    public static GainConfiguration GAIN_CONFIGURATION_CONTRIBUTION = new ProdigyAutomixContributionConfiguration();
    public static GainConfiguration GAIN_CONFIGURATION_PRIORITY = new ProdigyAutomixPriorityConfiguration();
}
