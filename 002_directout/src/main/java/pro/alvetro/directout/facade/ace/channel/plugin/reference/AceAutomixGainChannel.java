/*
 * Provides an automix gain reference channel that differs from its parent only in using the DSP
 * level configuration; the level converter and the tag output meter stay as the parent sets them.
 */
package pro.alvetro.directout.facade.ace.channel.plugin.reference;

import pro.alvetro.directout.device.ace.AceLevelConfigurationHelper;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomixGainChannel extends AceReferenceChannel {
    public AceAutomixGainChannel(AceFlexChannelFX theFlex, VirtualDeviceFX virtualDeviceFX, AceRawFacade rawFacade, int channelNumber, ValueFX labelValue, ValueFX levelValue, ValueFX muteValue, ValueFX trimValue, ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, rawFacade, channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
        setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
    }
}
