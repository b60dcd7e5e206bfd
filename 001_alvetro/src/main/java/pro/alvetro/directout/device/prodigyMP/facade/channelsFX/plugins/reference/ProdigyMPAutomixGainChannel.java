/*
 * Defines the automix gain reference channel. Unlike the other automix channels, it takes the
 * general DSP level configuration from the device's config changes and keeps the base class's
 * default double converter. Metering comes from the raw tag output at its channel number.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference;

import pro.alvetro.directout.device.prodigyMP.configuration.ProdigyMPConfigChanges;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAutomixGainChannel extends ProdigyMPReferenceChannel {

    public ProdigyMPAutomixGainChannel(ProdigyMPFlexChannelFX theFlex, VirtualDeviceFX virtualDeviceFX, int channelNumber,
                                       ValueFX labelValue,
                                       ValueFX levelValue,
                                       ValueFX muteValue,
                                       ValueFX trimValue,
                                       ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, channelNumber, labelValue,
               levelValue, muteValue, trimValue, phaseValue);

        // Sets the level range and scaling to the DSP level configuration.
        setLevelConfiguration(ProdigyMPConfigChanges.DSP_LEVEL_CONFIGURATION);

    }

}
