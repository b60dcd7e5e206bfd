/*
 * Shows the priority value of an automix flex channel as a DSP reference channel, with its meters
 * taken from the raw tag output with the same channel number.
 */
package pro.alvetro.directout.facade.maven.channel.plugin.reference;

import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixPriorityChannel extends MavenReferenceChannel {
    /**
     * The configuration is set after the parent constructor returns, so it replaces any level
     * configuration applied while the parent was being built.
     */
    public MavenAutomixPriorityChannel(MavenFlexChannelFX theFlex, VirtualDeviceFX virtualDeviceFX, MavenRawFacade rawFacade, int channelNumber, ValueFX labelValue, ValueFX levelValue, ValueFX muteValue, ValueFX trimValue, ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, rawFacade, channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
        // Priority keeps the default double converter and differs from the other reference
        // channels only in its level configuration.
        setLevelConfiguration(ProdigyAutomixConfigurations.GAIN_CONFIGURATION_PRIORITY);
    }
}
