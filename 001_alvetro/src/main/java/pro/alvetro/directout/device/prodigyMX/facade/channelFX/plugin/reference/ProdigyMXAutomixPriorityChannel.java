/*
 * Defines a reference channel whose level uses the automix priority gain configuration and
 * otherwise behaves like the base. It keeps the meters forwarded from the raw output and the
 * default double converter.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.reference;

import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomixPriorityChannel extends ProdigyMXReferenceChannel {

    public ProdigyMXAutomixPriorityChannel(ProdigyMXFlexChannelFX theFlex,
                                           VirtualDeviceFX virtualDeviceFX,
                                           ProdigyMXRawFacade rawFacade,
                                           int number,
                                           ValueFX labelValue,
                                           ValueFX levelValue,
                                           ValueFX muteValue,
                                           ValueFX trimValue,
                                           ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, rawFacade, number, labelValue, levelValue, muteValue, trimValue, phaseValue);

        // This is the only setting that separates the priority channel from its sibling reference
        // channels.
        setLevelConfiguration(ProdigyAutomixConfigurations.GAIN_CONFIGURATION_PRIORITY);
    }

}
