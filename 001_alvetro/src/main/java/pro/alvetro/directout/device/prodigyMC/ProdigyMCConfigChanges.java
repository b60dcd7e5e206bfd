/*
 * Fills in default gain settings for a virtual device's channels. apply walks the device's
 * flattened input and output channel lists and picks a level configuration for each channel from
 * its index range. For that range it reads the module code from the device's status properties and
 * passes it to the helper. It sets that level configuration, along with the trim configuration,
 * only where the channel has none yet. Group channels and summing buses from the DSP facade then
 * get fixed level defaults in the same way.
 */
package pro.alvetro.directout.device.prodigyMC;

import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.ChannelsOffset.MADI1_START;
import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.ChannelsOffset.NETWORK_START;
import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.ChannelsOffset.PHONES1_START;
import static pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade.getInstance;
import static pro.alvetro.directout.device.prodigyMC.trigger.PropertyTrigger.LEVEL_CONFIGURATION;
import static pro.alvetro.directout.device.prodigyMC.trigger.PropertyTrigger.TRIM_CONFIGURATION;

import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData.IOSlot;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.MADISlot;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.NetworkSlot;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyDSPGainConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

/**
 * Keeps no state beyond one static gain configuration and is used only through the static apply
 * method.
 */
public class ProdigyMCConfigChanges {



    /**
     * A single instance, passed to each summing bus whose level configuration is still null.
     */
    private static final ProdigyDSPGainConfiguration DSP_LEVEL_CONFIGURATION = new ProdigyDSPGainConfiguration();


    /**
     * Looks up the virtual device by id and fills only missing configurations, so a second call
     * leaves values already set unchanged. Each channel index is read as a position in consecutive
     * ranges: slot channels first, then MADI, then network, then everything from PHONES1_START on.
     */
    public static void apply(long virtualDeviceId) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        List<ChannelInFX> flattenChannelInList = virtualDeviceFX.getFlattenChannelInList();
        // only update not yet initialized Channels
        for (int ch = 0; ch < flattenChannelInList.size(); ch++) {
            // Fallback for indexes at or past PHONES1_START, which match none of the range
            // branches below and so keep this default.
            GainConfiguration levelConfiguration = LEVEL_CONFIGURATION;
            if (ch < MADI1_START.getValue()) { // if channel is within slot channels
                // Slot channels come in blocks of eight: index 13 gives slot 1, so the module code
                // is read from the status property slot2Module.
                int slot = ch / 8;
                Integer code = virtualDeviceFX.getStatusProperty("slot" + (slot + 1) + "Module").getValue(Integer.class);
                IOSlot theSlot = IOSlot.getFromCode(code);
                levelConfiguration = ProdigyMCLevelConfigurationHelper.computeSlotLevelConfigurationIn(theSlot);
            } else if (ch < NETWORK_START.getValue()) { // it's in MADI Area
                // MADI indexes are rebased to MADI1_START and split into blocks of 64: MADI1_START
                // + 70 gives slot 1 and the property madi2Module.
                int slot = (ch - MADI1_START.getValue()) / 64;
                Integer code = virtualDeviceFX.getStatusProperty("madi" + (slot + 1) + "Module").getValue(Integer.class);
                MADISlot theSlot = MADISlot.getFromCode(code);
                levelConfiguration = ProdigyMCLevelConfigurationHelper.computeMadiLevelConfigurationIn(theSlot);
            } else if (ch < PHONES1_START.getValue()) { // it's in Network Area
                // Network indexes are rebased to NETWORK_START in blocks of 128, so NETWORK_START
                // + 130 gives slot 1 and reads network2Module.
                int slot = (ch - NETWORK_START.getValue()) / 128;
                Integer code = virtualDeviceFX.getStatusProperty("network" + (slot + 1) + "Module").getValue(Integer.class);
                NetworkSlot theSlot = NetworkSlot.getFromCode(code);
                levelConfiguration = ProdigyMCLevelConfigurationHelper.computeNetLevelConfigurationIn(theSlot);
            }
            ChannelInFX channelInFX = flattenChannelInList.get(ch);
            // Existing settings win: only a null level configuration is replaced by the computed
            // one, and likewise for trim below.
            if(channelInFX.getLevelConfiguration() == null){
                channelInFX.setLevelConfiguration(levelConfiguration);
            }
            if(channelInFX.getTrimConfiguration() == null){
                channelInFX.setTrimConfiguration(TRIM_CONFIGURATION);
            }
        }
        List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
        // Output channels use the same index ranges and block sizes as inputs but take the Out
        // variants of the helper's level computations.
        for (int ch = 0; ch < flattenChannelOutList.size(); ch++) {
            GainConfiguration levelConfiguration = LEVEL_CONFIGURATION;
            if (ch < MADI1_START.getValue()) {
                int slot = ch / 8;
                Integer code = virtualDeviceFX.getStatusProperty("slot" + (slot + 1) + "Module").getValue(Integer.class);
                IOSlot theSlot = IOSlot.getFromCode(code);
                levelConfiguration = ProdigyMCLevelConfigurationHelper.computeSlotLevelConfigurationOut(theSlot);
            } else if (ch < NETWORK_START.getValue()) {
                int slot = (ch - MADI1_START.getValue()) / 64;
                Integer code = virtualDeviceFX.getStatusProperty("madi" + (slot + 1) + "Module").getValue(Integer.class);
                MADISlot theSlot = MADISlot.getFromCode(code);
                levelConfiguration = ProdigyMCLevelConfigurationHelper.computeMadiLevelConfigurationOut(theSlot);
            } else if (ch < PHONES1_START.getValue()) {
                int slot = (ch - NETWORK_START.getValue()) / 128;
                Integer code = virtualDeviceFX.getStatusProperty("network" + (slot + 1) + "Module").getValue(Integer.class);
                NetworkSlot theSlot = NetworkSlot.getFromCode(code);
                levelConfiguration = ProdigyMCLevelConfigurationHelper.computeNetLevelConfigurationOut(theSlot);
            }

            ChannelOutFX channelOutFX = flattenChannelOutList.get(ch);
            if(channelOutFX.getLevelConfiguration() == null){
                channelOutFX.setLevelConfiguration(levelConfiguration);
            }
            if(channelOutFX.getTrimConfiguration() == null){
                channelOutFX.setTrimConfiguration(TRIM_CONFIGURATION);
            }

        }

        // Group channels get the plain default level configuration, with no module lookup.
        List<ProdigyMCGroupChannelFX> groupChannels = getInstance(virtualDeviceFX).getGroupChannels();
        for(ProdigyMCGroupChannelFX groupChannel: groupChannels){
            if(groupChannel.getLevelConfiguration() == null){
                groupChannel.setLevelConfiguration(LEVEL_CONFIGURATION);
            }
        }

        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        List<ProdigyMCSumBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        // Summing buses get the DSP gain configuration rather than the default used for channels.
        for (ProdigyMCSumBusChannelFX summingBus : summingBusses) {
            if(summingBus.getLevelConfiguration() == null){
                summingBus.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);
            }
        }

    }

}
