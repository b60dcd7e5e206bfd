/*
 * Shows the gain value of an automix flex channel as a DSP reference channel, metered through the
 * raw tag output with the same channel number and read with the default double converter.
 */
package pro.alvetro.directout.facade.maven.channel.plugin.reference;

import pro.alvetro.directout.utils.MavenLevelConfigurationHelper;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixGainChannel extends MavenReferenceChannel {
    /**
     * The channelNumber must match an entry in the raw tag outputs, because the parent constructor
     * takes the meter source from there.
     */
    public MavenAutomixGainChannel(MavenFlexChannelFX theFlex, VirtualDeviceFX virtualDeviceFX, MavenRawFacade rawFacade, int channelNumber, ValueFX labelValue, ValueFX levelValue, ValueFX muteValue, ValueFX trimValue, ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, rawFacade, channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
        // Gain uses the shared DSP level configuration, while bias, contribution and priority use
        // the automix configurations.
        setLevelConfiguration(MavenLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
    }
}
