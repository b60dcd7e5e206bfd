/*
 * Reference channel for automix contribution. It applies the contribution gain configuration to
 * its level and replaces the parent's default double converter with one that stores the level as
 * an Integer.
 */
package pro.alvetro.directout.facade.maven.channel.plugin.reference;

import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.converter.ValueConverter;

public class MavenAutomixContributionChannel extends MavenReferenceChannel {
    public MavenAutomixContributionChannel(MavenFlexChannelFX theFlex, VirtualDeviceFX virtualDeviceFX, MavenRawFacade rawFacade, int channelNumber, ValueFX labelValue, ValueFX levelValue, ValueFX muteValue, ValueFX trimValue, ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, rawFacade, channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
        setLevelConfiguration(ProdigyAutomixConfigurations.GAIN_CONFIGURATION_CONTRIBUTION);
    }

    /**
     * This is used by MavenReferenceChannel.init before super.init, and it builds a fresh converter
     * on each call.
     */
    @Override
    protected ValueConverter<Double, ?> getTheValueConverter() {
        return new ValueConverter<Double, Integer>() {
            @Override
            public Double get(Integer val) {
                // Unboxing throws NullPointerException if the stored Integer is null.
                return val.doubleValue();
            }

            @Override
            public Integer set(Double val) {
                // intValue truncates toward zero, so a level of 3.7 is written as 3 and -2.9 as
                // -2; any fractional part is lost on write.
                return val.intValue();
            }
        };
    }
}
