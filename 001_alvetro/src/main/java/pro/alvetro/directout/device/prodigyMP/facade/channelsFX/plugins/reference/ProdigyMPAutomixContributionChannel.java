/*
 * Defines the automix contribution reference channel. It uses the contribution gain configuration
 * and replaces the base class's default double converter with one that stores the level as an
 * integer. Metering still comes from the raw tag output chosen by the base class.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference;

import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.converter.ValueConverter;

public class ProdigyMPAutomixContributionChannel extends ProdigyMPReferenceChannel {


    public ProdigyMPAutomixContributionChannel(ProdigyMPFlexChannelFX theFlex, VirtualDeviceFX virtualDeviceFX, int channelNumber,
                                               ValueFX labelValue,
                                               ValueFX levelValue,
                                               ValueFX muteValue,
                                               ValueFX trimValue,
                                               ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, channelNumber, labelValue,
                levelValue, muteValue, trimValue, phaseValue);

        setLevelConfiguration(ProdigyAutomixConfigurations.GAIN_CONFIGURATION_CONTRIBUTION);

    }

    /**
     * The base class installs this converter in init before the superclass init runs.
     */
    @Override
    protected ValueConverter<Double, ?> getTheValueConverter() {
        return new ValueConverter<Double, Integer>() {
            @Override
            public Integer set(Double val) {
                // intValue truncates toward zero, so 3.7 is stored as 3 and -2.5 as -2; the
                // fractional part is lost.
                return val.intValue();
            }

            @Override
            public Double get(Integer val) {
                // Reading widens the stored integer back to a double, so 3 comes back as 3.0.
                return val.doubleValue();
            }
        };
    }
}
