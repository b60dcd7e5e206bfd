/*
 * Maps each Maven slot kind to one of the shared gain configurations, or to null when the slot
 * gets no level control. For I/O slots, input levels exist only on MIC_HD and MIC8_LINE variants,
 * while any slot with outputs gets the external level. MADI and network inputs never get a
 * configuration, and their outputs get the external level unless the slot is EMPTY.
 */
package pro.alvetro.directout.utils;

import java.util.Objects;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyDSPGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyExternalGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICHDGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyPanConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyTrimConfiguration;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

/** Helper for obtaining fader configurations for Maven slots. */
public class MavenLevelConfigurationHelper {

    /**
     * Single shared instances, so every caller that gets a configuration from this class gets the
     * same object.
     */
    public static final GainConfiguration TRIM_CONFIGURATION = new ProdigyTrimConfiguration();
    public static final ProdigyDSPGainConfiguration DSP_LEVEL_CONFIGURATION = new ProdigyDSPGainConfiguration();
    public static final ProdigyExternalGainConfiguration EXT_LEVEL_CONFIGURATION = new ProdigyExternalGainConfiguration();
    public static final ProdigyMICGainConfiguration MIC_CONFIGURATION = new ProdigyMICGainConfiguration();
    public static final ProdigyMICHDGainConfiguration MIC_HD_CONFIGURATION = new ProdigyMICHDGainConfiguration();
    public static final ProdigyPanConfiguration PAN_CONFIGURATION = new ProdigyPanConfiguration();

    /** Returns configuration for input slot. */
    public static GainConfiguration computeSlotLevelConfigurationIn(MavenData.IOSlot ioSlot) {
        // As a switch expression over an enum with no default, it must list every IOSlot constant,
        // so adding a constant stops compilation until it is placed here. A null ioSlot throws
        // NullPointerException.
        return switch (ioSlot) {
            // These slots have no input level, e.g. AN8_IO_AKM gives null here but
            // EXT_LEVEL_CONFIGURATION from the output method.
            case EMPTY, AN8_O_AKM, AN8_O_ESS, AN8_O_CIRRUS, AN8_I_AKM, AN8_I_ESS, AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS,
                AN8_IO_CIRRUS, AES4_IO, AES4_SRC_IO, AES4_SRC_IO_2 -> null;
            // Both input-only (_I_) and combined (_IO_) MIC_HD variants share the HD
            // configuration.
            case MIC_HD_I_AKM, MIC_HD_I_ESS, MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_ESS, MIC_HD_IO_CIRRUS
                -> MIC_HD_CONFIGURATION;
            case MIC8_LINE_I_AKM, MIC8_LINE_I_ESS, MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS, MIC8_LINE_IO_CIRRUS
                -> MIC_CONFIGURATION;
        };
    }

    /** Returns configuration for output slot. */
    public static GainConfiguration computeSlotLevelConfigurationOut(MavenData.IOSlot ioSlot) {
        return switch (ioSlot) {
            // Empty and input-only slots have no output level.
            case EMPTY, AN8_I_AKM, AN8_I_ESS, MIC_HD_I_AKM, MIC_HD_I_ESS, MIC8_LINE_I_AKM, MIC8_LINE_I_ESS -> null;
            case AN8_O_AKM, AN8_O_ESS, AN8_O_CIRRUS, AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS, AN8_IO_CIRRUS, AES4_IO, AES4_SRC_IO,
                AES4_SRC_IO_2, MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_ESS, MIC_HD_IO_CIRRUS, MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS,
                MIC8_LINE_IO_CIRRUS -> EXT_LEVEL_CONFIGURATION;
        };
    }

    /** Returns configuration for input MADI slot. */
    public static GainConfiguration computeMadiLevelConfigurationIn(MavenData.MADISlot madiSlot) {
        // Returns null for every MADI slot, including EMPTY.
        return null;
    }

    /** Returns configuration for output MADI slot. */
    public static GainConfiguration computeMadiLevelConfigurationOut(MavenData.MADISlot madiSlot) {
        // Objects.equals accepts null, so a null madiSlot is not EMPTY and gets
        // EXT_LEVEL_CONFIGURATION.
        if (Objects.equals(madiSlot, MavenData.MADISlot.EMPTY)) {
            return null;
        }
        return EXT_LEVEL_CONFIGURATION;
    }

    /** Returns configuration for input network slot. */
    public static GainConfiguration computeNetworkLevelConfigurationIn(MavenData.NetworkSlot networkSlot) {
        return null;
    }

    /** Returns configuration for output network slot. */
    public static GainConfiguration computeNetworkLevelConfigurationOut(MavenData.NetworkSlot networkSlot) {
        // As with MADI, a null networkSlot falls through to EXT_LEVEL_CONFIGURATION.
        if (Objects.equals(networkSlot, MavenData.NetworkSlot.EMPTY)) {
            return null;
        }
        return EXT_LEVEL_CONFIGURATION;
    }
}
