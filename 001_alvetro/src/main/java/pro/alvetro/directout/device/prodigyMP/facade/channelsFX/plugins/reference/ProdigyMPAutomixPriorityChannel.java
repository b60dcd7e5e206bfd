/*
 * Defines the automix priority reference channel. It sets the priority gain configuration as its
 * level configuration and otherwise behaves as the base class does. That means the default double
 * converter and metering from the raw tag output at its channel number.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference;

import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAutomixPriorityChannel extends ProdigyMPReferenceChannel {


    public ProdigyMPAutomixPriorityChannel(ProdigyMPFlexChannelFX theFlex, VirtualDeviceFX virtualDeviceFX, int channelNumber,
                                           ValueFX labelValue,
                                           ValueFX levelValue,
                                           ValueFX muteValue,
                                           ValueFX trimValue,
                                           ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, channelNumber, labelValue,
                levelValue, muteValue, trimValue, phaseValue);

        // Priority values follow this configuration's range rather than the DSP level one.
        setLevelConfiguration(ProdigyAutomixConfigurations.GAIN_CONFIGURATION_PRIORITY);

    }

}
