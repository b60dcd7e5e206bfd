/*
 * Maps each slot type to the gain configuration a level control should use on its input or output
 * side, returning null where that side has no adjustable level. Callers always get one of the
 * shared constant instances, so every slot of a given kind receives the same configuration object.
 */
package pro.alvetro.directout.device.ace;

import java.util.Objects;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.fader.AceMICGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyDSPGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyExternalGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICHDGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyPanConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyTrimConfiguration;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class AceLevelConfigurationHelper {

    /**
     * Shared instances, created once when the class loads; each lookup below returns one of these
     * or null, never a new object.
     */
    public static final GainConfiguration TRIM_CONFIGURATION = new ProdigyTrimConfiguration();
    public static final ProdigyDSPGainConfiguration DSP_LEVEL_CONFIGURATION = new ProdigyDSPGainConfiguration();
    public static final ProdigyExternalGainConfiguration EXT_LEVEL_CONFIGURATION = new ProdigyExternalGainConfiguration();
    public static final AceMICGainConfiguration MIC_CONFIGURATION = new AceMICGainConfiguration();
    public static final ProdigyMICHDGainConfiguration MIC_HD_CONFIGURATION = new ProdigyMICHDGainConfiguration();
    public static final ProdigyPanConfiguration PAN_CONFIGURATION = new ProdigyPanConfiguration();

    /**
     * On the input side, analog, AES and empty slots give null, the MIC_HD cards give
     * MIC_HD_CONFIGURATION and the MIC8_LINE cards give MIC_CONFIGURATION. The switch lists every
     * constant and has no default, so a null ioSlot throws NullPointerException instead of
     * returning null.
     */
    public static GainConfiguration computeSlotLevelConfigurationIn(AceData.IOSlot ioSlot) {
        return switch (ioSlot) {
            case EMPTY, AN8_O_AKM, AN8_O_ESS, AN8_I_AKM, AN8_I_ESS, AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS,
                    AES4_IO, AES4_SRC_IO -> null;

            case MIC_HD_I_AKM, MIC_HD_I_ESS,
                    MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_ESS -> MIC_HD_CONFIGURATION;

            case MIC8_LINE_I_AKM, MIC8_LINE_I_ESS,
                    MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS -> MIC_CONFIGURATION;
        };
    }

    /**
     * On the output side, empty and input-only (_I_) slots give null, and every slot with an
     * output part gives EXT_LEVEL_CONFIGURATION, including the MIC cards. A null ioSlot throws
     * here as well.
     */
    public static GainConfiguration computeSlotLevelConfigurationOut(AceData.IOSlot ioSlot) {
        return switch (ioSlot) {
            case EMPTY, AN8_I_AKM, AN8_I_ESS,
                    MIC_HD_I_AKM, MIC_HD_I_ESS,
                    MIC8_LINE_I_AKM, MIC8_LINE_I_ESS -> null;

            case AN8_O_AKM, AN8_O_ESS, AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS, AES4_IO, AES4_SRC_IO,
                    MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_ESS,
                    MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS -> EXT_LEVEL_CONFIGURATION;
        };
    }

    /**
     * MADI inputs always give null, whatever the slot.
     */
    public static GainConfiguration computeMadiLevelConfigurationIn(AceData.MADISlot madiSlot) {
        return null;
    }

    /**
     * Objects.equals accepts null, so a null madiSlot is not treated as EMPTY and yields
     * EXT_LEVEL_CONFIGURATION; only EMPTY yields null.
     */
    public static GainConfiguration computeMadiLevelConfigurationOut(AceData.MADISlot madiSlot) {
        if (Objects.equals(madiSlot, AceData.MADISlot.EMPTY)) {
            return null;
        }
        return EXT_LEVEL_CONFIGURATION;
    }

    /**
     * Network inputs, like MADI inputs, always give null.
     */
    public static GainConfiguration computeNetworkLevelConfigurationIn(AceData.NetworkSlot networkSlot) {
        return null;
    }

    /**
     * Same rule as the MADI output: only EMPTY gives null, and any other value, null included,
     * gives EXT_LEVEL_CONFIGURATION.
     */
    public static GainConfiguration computeNetworkLevelConfigurationOut(AceData.NetworkSlot networkSlot) {
        if (Objects.equals(networkSlot, AceData.NetworkSlot.EMPTY)) {
            return null;
        }
        return EXT_LEVEL_CONFIGURATION;
    }

}
