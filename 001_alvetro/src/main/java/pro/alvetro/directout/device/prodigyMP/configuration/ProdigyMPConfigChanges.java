/*
 * Fills in default level and trim configurations for each channel of a virtual device that has
 * none yet. Input and output channels are walked by flat index. The index range shows whether a
 * channel belongs to an I/O slot, a MADI module or a network module, and the module code read from
 * the device's status properties selects the level configuration through the level configuration
 * helper. Channels past those ranges get the external level configuration. DSP channels reached
 * through the DSP facade share one DSP level configuration. Only null settings are filled, so
 * existing values are never overwritten.
 */
package pro.alvetro.directout.device.prodigyMP.configuration;

import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.ProdigyMPLevelConfigurationHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.trigger.PropertyTrigger;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyDSPGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyTrimConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyMPConfigChanges {

    /**
     * One trim configuration instance, assigned by reference to each input and output that lacks a
     * trim configuration.
     */
    private static final GainConfiguration TRIM_CONFIGURATION = new ProdigyTrimConfiguration();
    /**
     * One DSP level configuration instance, assigned by reference to each DSP channel that lacks a
     * level configuration.
     */
    public static final ProdigyDSPGainConfiguration DSP_LEVEL_CONFIGURATION = new ProdigyDSPGainConfiguration();

    /**
     * Each slot, MADI and network module that a channel index falls into must have its status
     * property on the device, because that property's value is read and cast to Integer.
     */
    public static void apply(long virtualDeviceId) {
        VirtualDeviceFX vDevice = VirtualDeviceFX.find(virtualDeviceId);

        // iterate on inputs
        List<ChannelInFX> channelsIn = vDevice.getFlattenChannelInList();
        for (int i=0; i<channelsIn.size(); i++) {
            // This default applies to indexes at or past PHONES_START, which none of the branches
            // below replaces.
            GainConfiguration levelConfiguration = PropertyTrigger.EXT_LEVEL_CONFIGURATION;
            // Slot range: eight channels per slot, so index 13 gives module 1 and reads property
            // slot2Module. Its code becomes an IOSlot, which selects the input level
            // configuration.
            if (i < ProdigyMPData.ChannelsOffset.MADI1_START.getValue()) {
                int moduleNum = i / 8;
                Integer moduleCode = (Integer)vDevice.getStatusProperty("slot"+(moduleNum+1)+"Module").getValue(Integer.class);
                ProdigyData.IOSlot module = ProdigyData.IOSlot.getFromCode(moduleCode);
                levelConfiguration = ProdigyMPLevelConfigurationHelper.computeSlotLevelConfigurationIn(module);
            } else if (i < ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue()) {
                // MADI range: 64 channels per module counted from MADI1_START, so MADI1_START + 70
                // gives module 1 and reads madi2Module.
                int moduleNum = (i - ProdigyMPData.ChannelsOffset.MADI1_START.getValue()) / 64;
                Integer moduleCode = (Integer)vDevice.getStatusProperty("madi"+(moduleNum+1)+"Module").getValue(Integer.class);
                ProdigyData.MADISlot module = ProdigyData.MADISlot.getFromCode(moduleCode);
                levelConfiguration = ProdigyMPLevelConfigurationHelper.computeMadiLevelConfigurationIn(module);
            } else if (i < ProdigyMPData.ChannelsOffset.PHONES_START.getValue()) {
                // Network range: 128 channels per module counted from NETWORK1_START, so
                // NETWORK1_START + 130 reads network2Module.
                int moduleNum = (i - ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue()) / 128;
                Integer moduleCode = (Integer)vDevice.getStatusProperty("network"+(moduleNum+1)+"Module").getValue(Integer.class);
                ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(moduleCode);
                levelConfiguration = ProdigyMPLevelConfigurationHelper.computeNetLevelConfigurationIn(module);
            }

            ChannelInFX channel = channelsIn.get(i);
            // Only a missing configuration is filled. One already set is left as it is, even if
            // the installed module now calls for a different one.
            if (channel.getLevelConfiguration() == null) {
                channel.setLevelConfiguration(levelConfiguration);
            }
            if (channel.getTrimConfiguration() == null) {
                channel.setTrimConfiguration(TRIM_CONFIGURATION);
            }
        }

        // iterate on outputs
        List<ChannelOutFX> channelsOut = vDevice.getFlattenChannelOutList();
        // Outputs use the same index ranges and module properties as inputs, but the helper's Out
        // variants choose the level configuration.
        for (int i=0; i<channelsOut.size(); i++) {
            GainConfiguration levelConfiguration = PropertyTrigger.EXT_LEVEL_CONFIGURATION;
            if (i < ProdigyMPData.ChannelsOffset.MADI1_START.getValue()) {
                int moduleNum = i / 8;
                Integer moduleCode = (Integer)vDevice.getStatusProperty("slot"+(moduleNum+1)+"Module").getValue(Integer.class);
                ProdigyData.IOSlot module = ProdigyData.IOSlot.getFromCode(moduleCode);
                levelConfiguration = ProdigyMPLevelConfigurationHelper.computeSlotLevelConfigurationOut(module);
            } else if (i < ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue()) {
                int moduleNum = (i - ProdigyMPData.ChannelsOffset.MADI1_START.getValue()) / 64;
                Integer moduleCode = (Integer)vDevice.getStatusProperty("madi"+(moduleNum+1)+"Module").getValue(Integer.class);
                ProdigyData.MADISlot module = ProdigyData.MADISlot.getFromCode(moduleCode);
                levelConfiguration = ProdigyMPLevelConfigurationHelper.computeMadiLevelConfigurationOut(module);
            } else if (i < ProdigyMPData.ChannelsOffset.PHONES_START.getValue()) {
                int moduleNum = (i - ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue()) / 128;
                Integer moduleCode = (Integer)vDevice.getStatusProperty("network"+(moduleNum+1)+"Module").getValue(Integer.class);
                ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(moduleCode);
                levelConfiguration = ProdigyMPLevelConfigurationHelper.computeNetLevelConfigurationOut(module);
            }

            ChannelOutFX channel = channelsOut.get(i);
            if (channel.getLevelConfiguration() == null) {
                channel.setLevelConfiguration(levelConfiguration);
            }
            if (channel.getTrimConfiguration() == null) {
                channel.setTrimConfiguration(TRIM_CONFIGURATION);
            }
        }

        // iterate on DSP
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(vDevice);

        // DSP channels do not depend on any module, so each one with a null level configuration
        // gets the shared DSP_LEVEL_CONFIGURATION.
        for (ProdigyMPFlexChannelFX dspChannelFX : dspFacade.getFlexChannels()) {
            if (dspChannelFX.getLevelConfiguration() == null) {
                dspChannelFX.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);
            }
        }

        // Matrices are walked as one flat list. Each matrix bus contributes its master channel and
        // all of its source channels.
        for (ProdigyMPMatrixFacade matrix : dspFacade.getMatricesFlat()) {
            for (ProdigyMPMatrixBusFacade matrixSum : matrix.getMatrixBusses()) {
                ProdigyMPMatrixMasterChannelFX masterMatrixFX = matrixSum.getMaster();
                if (masterMatrixFX.getLevelConfiguration() == null) {
                    masterMatrixFX.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);
                }
                for (ProdigyMPMatrixSourceChannelFX sourceMatrixFX : matrixSum.getSources()) {
                    if (sourceMatrixFX.getLevelConfiguration() == null) {
                        sourceMatrixFX.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);
                    }
                }
            }
        }

        // Summing busses and group channels follow the same fill-if-null rule as the flex and
        // matrix channels.
        for (ProdigyMPSummingBusChannelFX sumBusFX : dspFacade.getSummingBusses()) {
            if (sumBusFX.getLevelConfiguration() == null) {
                sumBusFX.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);
            }
        }

        for (ProdigyMPGroupChannelFX groupChannelFX : dspFacade.getGroupChannels()) {
            if (groupChannelFX.getLevelConfiguration() == null) {
                groupChannelFX.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);
            }
        }
    }

}
