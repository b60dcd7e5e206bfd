/*
 * Gives every channel of a Prodigy MX virtual device a default level and trim gain configuration.
 * The choice for each input and output channel depends on which module is reported in its slot.
 * `apply` fetches the device and its facade, then walks the channels in a fixed order: inputs,
 * generators, outputs, phones, and then the DSP channels. The DSP channels are flexes, matrix
 * masters and sources, summing busses and groups. Apart from generator levels, every assignment
 * only fills a configuration that is still null, so repeated calls keep values that were already
 * set. The four `compute…` helpers map a slot module to a level configuration.
 */
package pro.alvetro.directout.device.prodigyMX.configuration;

import java.util.List;
import java.util.Objects;

import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyDSPGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyExternalGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyTrimConfiguration;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyMXConfigChanges {

    /**
     * These three instances are shared: the same object is attached to every channel that receives
     * it, so channels never hold their own copies.
     */
    private static final GainConfiguration TRIM_CONFIGURATION = new ProdigyTrimConfiguration();
    public static final ProdigyExternalGainConfiguration EXT_LEVEL_CONFIGURATION = new ProdigyExternalGainConfiguration();
    public static final ProdigyDSPGainConfiguration DSP_LEVEL_CONFIGURATION = new ProdigyDSPGainConfiguration();

    /**
     * Resolves the device by id and takes its facade before any channel is touched, so every list
     * below belongs to the same device instance.
     */
    public static void apply(long virtualDeviceId) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        // ==================================
        //         INPUTS
        // ==================================
        List<ProdigyMXInputChannelFX> inputChannels = facade.getInputChannels();
        for (int ch = 0; ch < inputChannels.size(); ch++) {

            GainConfiguration levelConfiguration;

            // Channel index layout: the first 6 * 256 = 1536 channels form six network slots of
            // 256 each, and the rest form MADI slots of 64. For example, ch 300 gives slot 300 /
            // 256 = 1 and reads "network2Module", while ch 1600 gives (1600 - 1536) / 64 = 1 and
            // reads "madi2Module".
            if (ch < (6 * 256)) {
                int slot = ch / 256;
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (slot + 1) + "Module");
                // The module status is read as an Integer code and mapped to a slot enum, so the
                // chosen configuration follows the module that is reported as fitted.
                Integer code = (Integer) moduleProperty.getValue(Integer.class);
                ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                levelConfiguration = computeNetworkLevelConfigurationIn(fromCode);
            }else{
                int slot = (ch - 6 * 256) / 64;
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("madi" + (slot + 1) + "Module");
                Integer code = (Integer) moduleProperty.getValue(Integer.class);
                ProdigyData.MADISlot fromCode = ProdigyData.MADISlot.getFromCode(code);
                levelConfiguration = computeMadiLevelConfigurationIn(fromCode);
            }
            ProdigyMXInputChannelFX inputChannel = inputChannels.get(ch);
            // Level and trim are filled independently and only when missing, so a configuration
            // set earlier survives this pass.
            if (inputChannel.getLevelConfiguration() == null)
                inputChannel.setLevelConfiguration(levelConfiguration);
            if (inputChannel.getTrimConfiguration() == null)
                inputChannel.setTrimConfiguration(TRIM_CONFIGURATION);
        }
        List<ProdigyMXInputChannelFX> generatorsChannels = facade.getGeneratorsChannels();
        for(ProdigyMXInputChannelFX generatorChannel : generatorsChannels){
            // Unlike the other groups, a generator's level is overwritten with the external
            // configuration on every call, whatever it held before; only its trim is filled when
            // null.
            generatorChannel.setLevelConfiguration(EXT_LEVEL_CONFIGURATION);
            if (generatorChannel.getTrimConfiguration() == null)
                generatorChannel.setTrimConfiguration(TRIM_CONFIGURATION);
        }

        // ===============================
        //            OUTPUTS
        // ===============================
        List<ProdigyMXOutputChannelFX> outputChannels = facade.getOutputChannels();
        for (int ch = 0; ch < outputChannels.size(); ch++) {

            // This starting value is replaced in both branches below.
            GainConfiguration levelConfiguration = EXT_LEVEL_CONFIGURATION;

            // Same slot layout as the inputs: an EMPTY slot yields null, and any other module
            // yields the external configuration.
            if (ch < (6 * 256)) {
                int slot = ch / 256;
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (slot + 1) + "Module");
                Integer code = (Integer) moduleProperty.getValue(Integer.class);
                ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                levelConfiguration = computeNetworkLevelConfigurationOut(fromCode);
            }else{
                int slot = (ch - 6 * 256) / 64;
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("madi" + (slot + 1) + "Module");
                Integer code = (Integer) moduleProperty.getValue(Integer.class);
                ProdigyData.MADISlot fromCode = ProdigyData.MADISlot.getFromCode(code);
                levelConfiguration = computeMadiLevelConfigurationOut(fromCode);
            }
            ProdigyMXOutputChannelFX outputChannel = outputChannels.get(ch);
            // When the slot was EMPTY the computed value is null, so the channel stays without a
            // level configuration and a later call can still fill it.
            if (outputChannel.getLevelConfiguration() == null)
                outputChannel.setLevelConfiguration(levelConfiguration);
            if (outputChannel.getTrimConfiguration() == null)
                outputChannel.setTrimConfiguration(TRIM_CONFIGURATION);
        }
        List<ProdigyMXOutputChannelFX> phonesChannels = facade.getPhonesChannels();
        for (ProdigyMXOutputChannelFX phonesChannel : phonesChannels){
            if (phonesChannel.getLevelConfiguration() == null)
                phonesChannel.setLevelConfiguration(EXT_LEVEL_CONFIGURATION);
            if (phonesChannel.getTrimConfiguration() == null)
                phonesChannel.setTrimConfiguration(TRIM_CONFIGURATION);
        }

        // ===============================
        //            DSP
        // ===============================
        ProdigyMXDspFacade dspFacade = facade.getDspFacade();

        // FLEXES

        List<ProdigyMXFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        // DSP channels receive only the DSP level configuration; no trim configuration is set for
        // any of them.
        for (ProdigyMXFlexChannelFX flexChannel : flexChannels){
            if (flexChannel.getLevelConfiguration() == null)
                flexChannel.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);
        }

        // MATRIX

        ProdigyMXMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();

        ObservableList<ProdigyMXMatrix64x64BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
        // Each 64x64 matrix bus holds one master and a list of sources, and both get the DSP level
        // configuration when theirs is missing.
        for (ProdigyMXMatrix64x64BusFacade busFacade : matrixBusses){
            ProdigyMXMatrixMasterChannelFX master = busFacade.getMaster();
            if (master.getLevelConfiguration() == null)
                master.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);

            List<ProdigyMXMatrixSourceChannelFX> sources = busFacade.getSources();
            for(ProdigyMXMatrixSourceChannelFX source : sources){
                if (source.getLevelConfiguration() == null)
                    source.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);
            }
        }

        // SUMMING BUSSES
        List<ProdigyMXSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        for (ProdigyMXSummingBusChannelFX summingBus : summingBusses){
            if (summingBus.getLevelConfiguration() == null)
                summingBus.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);
        }

        // GROUP CHANNELS
        List<ProdigyMXGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        for (ProdigyMXGroupChannelFX groupChannel : groupChannels){
            if (groupChannel.getLevelConfiguration() == null)
                groupChannel.setLevelConfiguration(DSP_LEVEL_CONFIGURATION);
        }


    }

    /**
     * The input-side helpers return null whatever the slot, so input channels gain no level
     * configuration from this class.
     */
    public static GainConfiguration computeMadiLevelConfigurationIn(ProdigyData.MADISlot madiSlot) {
        return null;
    }

    /**
     * Objects.equals means a null slot is not equal to EMPTY and falls through to the external
     * configuration instead of throwing.
     */
    public static GainConfiguration computeMadiLevelConfigurationOut(ProdigyData.MADISlot madiSlot) {
        if (Objects.equals(madiSlot, ProdigyData.MADISlot.EMPTY))
            return null;

        return EXT_LEVEL_CONFIGURATION;
    }

    public static GainConfiguration computeNetworkLevelConfigurationIn(ProdigyData.NetworkSlot networkSlot) {
        return null;
    }

    public static GainConfiguration computeNetworkLevelConfigurationOut(ProdigyData.NetworkSlot networkSlot) {
        if (Objects.equals(networkSlot, ProdigyData.NetworkSlot.EMPTY))
            return null;

        return EXT_LEVEL_CONFIGURATION;
    }
}
