/*
 * Fills in default gain settings for every channel of one ACE, leaving values already set in
 * place. Input and output channels are grouped by index range into network, MADI and I/O slot
 * blocks; each block's module code is read from the device's status properties and turned into a
 * level configuration. Generators, phones and the DSP plugin channels (flex, matrix masters and
 * sources, summing busses, groups) get fixed shared configurations. Generator levels are the only
 * ones overwritten unconditionally; every other level and every trim is set only when null, so
 * calling apply again does not disturb existing settings.
 */
package pro.alvetro.directout.device.ace.configuration;

import java.util.List;

import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.AceLevelConfigurationHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

/**
 * Apply all channel configurations to an ACE for its signals
 */
public class AceConfigChanges {

    /**
     * Initialize the whole ACE with proper channel configuration (trim and level)
     *
     * @param virtualDeviceId The ACE Id
     */
    public static void apply(long virtualDeviceId) {
        // Both the device and its facade are looked up from the id, so the caller only needs the
        // ACE's id.
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // *************************************************
        // Put a default configuration to all the input channels
        List<AceInputChannelFX> inputChannels = theFacade.getInputChannels();
        // Index ranges decide the module: 0 to 511 are two network cards of 256, 512 to 767 are
        // four MADI cards of 64, and 768 onward are I/O slots of 8. For example, ch 300 reads
        // "network2Module", ch 600 gives (600-512)/64 = 1 and reads "madi2Module", and ch 785
        // gives (785-768)/8 = 2 and reads "slot3Module".
        for (int ch=0; ch<inputChannels.size(); ch++) {

            // The level is computed for every channel, even when an existing configuration means
            // it will not be used.
            GainConfiguration levelConfiguration;
            if (ch < 512) {
                // Dante - 2 cards
                int slot = ch / 256;
                // The status property's value is cast to Integer and turned into the module enum
                // through its code.
                Integer code = (Integer) virtualDeviceFX.getStatusProperty(
                        "network" + (slot + 1) + "Module").getValue(Integer.class);
                AceData.NetworkSlot module = AceData.NetworkSlot.getFromCode(code);

                levelConfiguration = AceLevelConfigurationHelper.computeNetworkLevelConfigurationIn(module);
            }
            else if (ch < 768){
                // MADI - 4 cards
                int slot = (ch - 512) / 64;
                Integer code = (Integer) virtualDeviceFX.getStatusProperty(
                        "madi" + (slot + 1) + "Module").getValue(Integer.class);
                AceData.MADISlot module = AceData.MADISlot.getFromCode(code);

                levelConfiguration = AceLevelConfigurationHelper.computeMadiLevelConfigurationIn(module);
            }
            else {
                // SM - 8 channels per card
                int slot = (ch - 768) / 8;
                Integer code = (Integer) virtualDeviceFX.getStatusProperty(
                        "slot" + (slot + 1) + "Module").getValue(Integer.class);
                AceData.IOSlot module = AceData.IOSlot.getFromCode(code);

                levelConfiguration = AceLevelConfigurationHelper.computeSlotLevelConfigurationIn(module);
            }

            AceInputChannelFX inputChannel = inputChannels.get(ch);
            // Only a missing level is filled, so configurations already set on the channel survive
            // a repeated apply.
            if (inputChannel.getLevelConfiguration() == null) {
                inputChannel.setLevelConfiguration(levelConfiguration);
            }

            if (inputChannel.getTrimConfiguration() == null) {
                inputChannel.setTrimConfiguration(AceLevelConfigurationHelper.TRIM_CONFIGURATION);
            }
        }

        // *************************************************
        // Generators
        List<AceInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();
        // Generators get the same trim default but a fixed external level instead of a
        // module-based one.
        for (AceInputChannelFX generatorChannel : generatorsChannels) {

            // Generators always get the external level configuration
            generatorChannel.setLevelConfiguration(AceLevelConfigurationHelper.EXT_LEVEL_CONFIGURATION);
            if (generatorChannel.getTrimConfiguration() == null) {
                generatorChannel.setTrimConfiguration(AceLevelConfigurationHelper.TRIM_CONFIGURATION);
            }
        }

        // *************************************************
        // Put a default configuration to all the output channels
        List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannels();
        for (int ch=0; ch<outputChannels.size(); ch++) {

            GainConfiguration levelConfiguration;
            // Output channels use the same index ranges as inputs.
            if (ch < 512) {
                // Dante - 2 cards
                // Dante can change from +4dBu to -10dBV this overrides Dante slot
                int slot = ch / 256;
                // In this range the lookup reads the "slotNModule" property as an I/O slot, not a
                // network property; for example, ch 300 reads "slot2Module".
                Integer code = (Integer) virtualDeviceFX.getStatusProperty(
                        "slot" + (slot + 1) + "Module").getValue(Integer.class);
                AceData.IOSlot module = AceData.IOSlot.getFromCode(code);

                levelConfiguration = AceLevelConfigurationHelper.computeSlotLevelConfigurationOut(module);
            }
            else if (ch < 768){
                // MADI - 4 cards
                int slot = (ch - 512) / 64;
                Integer code = (Integer) virtualDeviceFX.getStatusProperty(
                        "madi" + (slot + 1) + "Module").getValue(Integer.class);
                AceData.MADISlot module = AceData.MADISlot.getFromCode(code);

                levelConfiguration = AceLevelConfigurationHelper.computeMadiLevelConfigurationOut(module);
            }
            else {
                // SM - 8 channels per card
                int slot = (ch - 768) / 8;
                Integer code = (Integer) virtualDeviceFX.getStatusProperty(
                        "slot" + (slot + 1) + "Module").getValue(Integer.class);
                AceData.IOSlot module = AceData.IOSlot.getFromCode(code);

                levelConfiguration = AceLevelConfigurationHelper.computeSlotLevelConfigurationOut(module);
            }

            AceOutputChannelFX outputChannel = outputChannels.get(ch);
            // Same rule as inputs: an existing level or trim is kept and only null fields get
            // defaults.
            if (outputChannel.getLevelConfiguration() == null) {
                outputChannel.setLevelConfiguration(levelConfiguration);
            }

            if (outputChannel.getTrimConfiguration() == null) {
                outputChannel.setTrimConfiguration(AceLevelConfigurationHelper.TRIM_CONFIGURATION);
            }
        }

        // *************************************************
        // Put an external level to the Phones
        List<AceOutputChannelFX> phonesChannels = theFacade.getPhonesChannels();
        // Phones use the external level like generators, but here an existing level is kept.
        for (AceOutputChannelFX phonesChannel : phonesChannels) {
            // Set default config values to phones
            if (phonesChannel.getLevelConfiguration() == null) {
                phonesChannel.setLevelConfiguration(AceLevelConfigurationHelper.EXT_LEVEL_CONFIGURATION);
            }
            if (phonesChannel.getTrimConfiguration() == null) {
                phonesChannel.setTrimConfiguration(AceLevelConfigurationHelper.TRIM_CONFIGURATION);
            }
        }

        // *************************************************
        // Initialize plugins with default levels
        AceDspFacade dspFacade = theFacade.getDspFacade();

        // Flex
        List<AceFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        for (AceFlexChannelFX flexChannel : flexChannels) {
            if (flexChannel.getLevelConfiguration() == null) {
                flexChannel.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
            }
        }

        // Matrix
        AceMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
        // Each matrix bus has one master and a list of sources, and both get the default level.
        ObservableList<AceMatrix64x64BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
        for (AceMatrix64x64BusFacade busFacade : matrixBusses) {
            AceMatrixMasterChannelFX master = busFacade.getMaster();
            if (master.getLevelConfiguration() == null) {
                master.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
            }

            List<AceMatrixSourceChannelFX> sources = busFacade.getSources();
            for (AceMatrixSourceChannelFX source : sources) {
                if (source.getLevelConfiguration() == null) {
                    source.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
                }
            }
        }

        // Summing Busses
        List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        // Summing busses follow the same fill-if-null rule as the other plugins.
        for (AceSummingBusChannelFX summingBus : summingBusses) {
            if (summingBus.getLevelConfiguration() == null) {
                summingBus.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
            }
        }

        // Group
        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        // Group channels are the last plugin type covered, again only where no level is set.
        for (AceGroupChannelFX groupChannel : groupChannels) {
            if (groupChannel.getLevelConfiguration() == null) {
                groupChannel.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
            }
        }
    }
}
