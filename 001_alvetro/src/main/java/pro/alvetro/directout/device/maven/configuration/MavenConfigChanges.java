/*
 * Fills in missing gain settings on every channel of a device's facade: level settings for
 * physical inputs and outputs follow the module code that the device reports for the block each
 * channel sits in, and generators, headphones and DSP channels get fixed presets. Existing
 * settings are left in place, with one exception: generator levels are overwritten on every run.
 * The device's status properties must already hold the module codes before apply is called, since
 * each channel's block is looked up there.
 */
package pro.alvetro.directout.device.maven.configuration;

import java.util.List;

import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.utils.MavenLevelConfigurationHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class MavenConfigChanges {

    /**
     * Runs five passes over the device facade's channel lists: physical inputs, generators,
     * physical outputs, headphones and then the DSP blocks (flex, 64x64 matrix, summing busses,
     * groups).
     */
    public static void apply(long virtualDeviceId) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

        List<MavenInputChannelFX> inputChannels = theFacade.getInputChannels();
        for (int idx = 0; idx < inputChannels.size(); idx++) {
            GainConfiguration levelConfiguration;
            // The input index selects the block and status property, e.g. idx 300 gives ch = 300 /
            // 256 = 1, so "network2Module"; indexes 512–767 are MADI and 768 onward are slots.
            if (idx < 512) {
                // network connections
                int ch = idx / 256;
                // The module code read here picks the network slot type, which in turn picks the
                // input level range for all 256 channels of that block.
                Integer code = (Integer) virtualDeviceFX.getStatusProperty("network" + (ch + 1) + "Module").getValue(
                    Integer.class);
                MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                levelConfiguration = MavenLevelConfigurationHelper.computeNetworkLevelConfigurationIn(fromCode);
            } else if (idx < 512 + 256) {
                // MADI connections
                int ch = (idx - 512) / 64;
                // Worked example: idx 600 gives (600 - 512) / 64 = 1, so the code comes from
                // "madi2Module"; each MADI block covers 64 channels.
                Integer code = (Integer) virtualDeviceFX.getStatusProperty("madi" + (ch + 1) + "Module").getValue(
                    Integer.class);
                MavenData.MADISlot fromCode = MavenData.MADISlot.getFromCode(code);
                levelConfiguration = MavenLevelConfigurationHelper.computeMadiLevelConfigurationIn(fromCode);
            } else {
                // Slot connections
                int ch = (idx - 768) / 8;
                // Worked example: idx 800 gives (800 - 768) / 8 = 4, so the code comes from
                // "slot5Module"; each I/O slot covers 8 channels.
                Integer code = (Integer) virtualDeviceFX.getStatusProperty("slot" + (ch + 1) + "Module").getValue(
                    Integer.class);
                MavenData.IOSlot fromCode = MavenData.IOSlot.getFromCode(code);
                levelConfiguration = MavenLevelConfigurationHelper.computeSlotLevelConfigurationIn(fromCode);
            }

            MavenInputChannelFX inputChannel = inputChannels.get(idx);
            // The level is computed for every index but assigned only when the channel has none
            // yet, so calling apply again keeps settings already present.
            if (inputChannel.getLevelConfiguration() == null) {
                inputChannel.setLevelConfiguration(levelConfiguration);
            }

            if (inputChannel.getTrimConfiguration() == null) {
                inputChannel.setTrimConfiguration(MavenLevelConfigurationHelper.TRIM_CONFIGURATION);
            }
        }

        List<MavenInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();
        for (MavenInputChannelFX generatorChannel : generatorsChannels) {
            // Unlike the other passes, this assignment is not guarded by a null check, so
            // generator levels are reset to the fixed preset on every call.
            generatorChannel.setLevelConfiguration(MavenLevelConfigurationHelper.EXT_LEVEL_CONFIGURATION);
            if (generatorChannel.getTrimConfiguration() == null) {
                generatorChannel.setTrimConfiguration(MavenLevelConfigurationHelper.TRIM_CONFIGURATION);
            }
        }

        List<MavenOutputChannelFX> outputChannels = theFacade.getOutputChannels();
        for (int idx = 0; idx < outputChannels.size(); idx++) {
            GainConfiguration levelConfiguration;
            if (idx < 512) {
                // network connections
                int ch = idx / 256;
                Integer code = (Integer) virtualDeviceFX.getStatusProperty("slot" + (ch + 1) + "Module").getValue(
                    Integer.class);
                MavenData.IOSlot fromCode = MavenData.IOSlot.getFromCode(code);
                levelConfiguration = MavenLevelConfigurationHelper.computeSlotLevelConfigurationOut(fromCode);
            } else if (idx < 512 + 256) {
                // MADI connections
                int ch = (idx - 512) / 64;
                // Same block arithmetic as the input MADI branch, e.g. idx 700 gives (700 - 512) /
                // 64 = 2, so "madi3Module", resolved with the output calculation.
                Integer code = (Integer) virtualDeviceFX.getStatusProperty("madi" + (ch + 1) + "Module").getValue(
                    Integer.class);
                MavenData.MADISlot fromCode = MavenData.MADISlot.getFromCode(code);
                levelConfiguration = MavenLevelConfigurationHelper.computeMadiLevelConfigurationOut(fromCode);
            } else {
                // Slot connections
                int ch = (idx - 768) / 8;
                // Worked example: idx 790 gives (790 - 768) / 8 = 2, so "slot3Module" decides the
                // output level range.
                Integer code = (Integer) virtualDeviceFX.getStatusProperty("slot" + (ch + 1) + "Module").getValue(
                    Integer.class);
                MavenData.IOSlot fromCode = MavenData.IOSlot.getFromCode(code);
                levelConfiguration = MavenLevelConfigurationHelper.computeSlotLevelConfigurationOut(fromCode);
            }

            MavenOutputChannelFX outputChannel = outputChannels.get(idx);
            // As on the input side, only channels without a level get the computed one, and the
            // trim preset is likewise set only when absent.
            if (outputChannel.getLevelConfiguration() == null) {
                outputChannel.setLevelConfiguration(levelConfiguration);
            }

            if (outputChannel.getTrimConfiguration() == null) {
                outputChannel.setTrimConfiguration(MavenLevelConfigurationHelper.TRIM_CONFIGURATION);
            }
        }

        List<MavenOutputChannelFX> phonesChannels = theFacade.getPhonesChannels();
        for (MavenOutputChannelFX phonesChannel : phonesChannels) {
            // Headphone channels share the fixed preset used by generators, but here it is applied
            // only when the channel has no level yet.
            if (phonesChannel.getLevelConfiguration() == null) {
                phonesChannel.setLevelConfiguration(MavenLevelConfigurationHelper.EXT_LEVEL_CONFIGURATION);
            }
            if (phonesChannel.getTrimConfiguration() == null) {
                phonesChannel.setTrimConfiguration(MavenLevelConfigurationHelper.TRIM_CONFIGURATION);
            }
        }

        // All DSP-side channels below receive the same DSP preset and no trim setting; only a null
        // level is replaced.
        MavenDspFacade dspFacade = theFacade.getDspFacade();

        // DSP Flex Channels
        List<MavenFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        for (MavenFlexChannelFX flexChannel : flexChannels) {
            if (flexChannel.getLevelConfiguration() == null) {
                flexChannel.setLevelConfiguration(MavenLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
            }
        }

        // DSP 64x64
        MavenMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
        ObservableList<MavenMatrix64x64BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
        for (MavenMatrix64x64BusFacade busFacade : matrixBusses) {
            MavenMatrixMasterChannelFX master = busFacade.getMaster();
            // Each bus has one master channel and a list of source channels; both are given the
            // DSP preset when missing.
            if (master.getLevelConfiguration() == null) {
                master.setLevelConfiguration(MavenLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
            }

            List<MavenMatrixSourceChannelFX> sources = busFacade.getSources();
            for (MavenMatrixSourceChannelFX source : sources) {
                if (source.getLevelConfiguration() == null) {
                    source.setLevelConfiguration(MavenLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
                }
            }

        }

        // DSP Summing Busses
        List<MavenSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        for (MavenSummingBusChannelFX summingBus : summingBusses) {
            if (summingBus.getLevelConfiguration() == null) {
                summingBus.setLevelConfiguration(MavenLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
            }
        }

        // DSP Group Channels
        List<MavenGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        for (MavenGroupChannelFX groupChannel : groupChannels) {
            if (groupChannel.getLevelConfiguration() == null) {
                groupChannel.setLevelConfiguration(MavenLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
            }
        }
    }

}
