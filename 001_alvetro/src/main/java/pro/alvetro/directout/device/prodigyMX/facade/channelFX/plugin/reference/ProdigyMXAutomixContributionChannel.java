/*
 * Defines a reference channel whose level uses the automix contribution gain configuration. It
 * replaces the base class's default double converter with one that converts between Double and
 * Integer, so the level value's other side holds whole numbers.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.reference;

import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.converter.ValueConverter;

public class ProdigyMXAutomixContributionChannel extends ProdigyMXReferenceChannel {


    public ProdigyMXAutomixContributionChannel(ProdigyMXFlexChannelFX theFlex,
                                               VirtualDeviceFX virtualDeviceFX,
                                               ProdigyMXRawFacade rawFacade,
                                               int number,
                                               ValueFX labelValue,
                                               ValueFX levelValue,
                                               ValueFX muteValue,
                                               ValueFX trimValue,
                                               ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, rawFacade, number, labelValue, levelValue, muteValue, trimValue, phaseValue);

        setLevelConfiguration(ProdigyAutomixConfigurations.GAIN_CONFIGURATION_CONTRIBUTION);
    }

    @Override
    protected ValueConverter<Double, ?> getTheValueConverter() {

        // Replaces DefaultDoubleValueConverter from the base class, and the base init installs
        // whatever this method returns as the level converter.
        return new ValueConverter<Double, Integer>() {

            @Override
            public Double get(Integer val) {
                // Unboxing a null Integer here would throw a NullPointerException.
                return val.doubleValue();
            }

            @Override
            public Integer set(Double val) {
                // intValue truncates toward zero rather than rounding, so 3.7 becomes 3 and -3.7
                // becomes -3.
                return val.intValue();
            }
        };
    }

}
