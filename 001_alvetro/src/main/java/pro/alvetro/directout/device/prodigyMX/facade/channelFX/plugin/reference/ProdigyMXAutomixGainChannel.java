/*
 * Defines a reference channel that differs from the base only in its level configuration, which is
 * the device's general DSP level configuration rather than an automix-specific one. It keeps the
 * meters forwarded from the raw output and the default double converter.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.reference;

import pro.alvetro.directout.device.prodigyMX.configuration.ProdigyMXConfigChanges;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomixGainChannel extends ProdigyMXReferenceChannel {


    public ProdigyMXAutomixGainChannel(ProdigyMXFlexChannelFX theFlex,
                                       VirtualDeviceFX virtualDeviceFX,
                                       ProdigyMXRawFacade rawFacade,
                                       int number,
                                       ValueFX labelValue,
                                       ValueFX levelValue,
                                       ValueFX muteValue,
                                       ValueFX trimValue,
                                       ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, rawFacade, number, labelValue, levelValue, muteValue, trimValue, phaseValue);

        // Runs after the super constructor returns, so this level configuration is in place only
        // once construction finishes.
        setLevelConfiguration(ProdigyMXConfigChanges.DSP_LEVEL_CONFIGURATION);

    }

}
