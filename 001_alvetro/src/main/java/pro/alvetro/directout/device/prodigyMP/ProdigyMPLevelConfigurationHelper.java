/*
 * Maps each slot type of the device to the gain configuration that controls its input or output
 * level, and returns null where that side of the slot has none. Plain I/O slots are handled by
 * exhaustive switches over the IOSlot enum, so every new constant has to be added to a case before
 * this will compile. MADI and network slots never get an input configuration. On output they get
 * the external level configuration unless they are empty.
 */
package pro.alvetro.directout.device.prodigyMP;

import java.util.Objects;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.trigger.PropertyTrigger;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyMPLevelConfigurationHelper {

    /**
     * Only the mic-capable families (HD and line, in every converter variant) get a configuration
     * on the input side. Analog, AES and EMPTY slots return null, so callers must handle null.
     */
    public static GainConfiguration computeSlotLevelConfigurationIn(final ProdigyData.IOSlot ioSlot) {
        return switch (ioSlot) {
            case MIC_HD_I_AKM, MIC_HD_I_ESS, MIC_HD_IO_AKM,
                 MIC_HD_IO_HYBRID, MIC_HD_IO_CIRRUS, MIC_HD_IO_ESS -> PropertyTrigger.MIC_HD_CONFIGURATION;

            case MIC8_LINE_I_AKM, MIC8_LINE_I_ESS, MIC8_LINE_IO_AKM,
                 MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_CIRRUS, MIC8_LINE_IO_ESS -> PropertyTrigger.MIC_CONFIGURATION;

            case AN8_O_AKM, AN8_O_ESS, AN8_O_CIRRUS,
                 AN8_I_AKM, AN8_I_ESS, AN8_IO_AKM,
                 AN8_IO_HYBRID, AN8_IO_ESS, AN8_IO_CIRRUS,
                 AES4_IO, AES4_SRC_IO_2, AES4_SRC_IO, EMPTY -> null;
        };
    }

    /**
     * Input-only variants (the _I_ names) and EMPTY have no output level and return null. Every
     * slot that has outputs, including the output-only analog ones, shares the external level
     * configuration.
     */
    public static GainConfiguration computeSlotLevelConfigurationOut(final ProdigyData.IOSlot ioSlot) {
        return switch (ioSlot) {
            case MIC_HD_I_AKM, MIC_HD_I_ESS,
                 MIC8_LINE_I_AKM, MIC8_LINE_I_ESS, AN8_I_AKM, AN8_I_ESS, EMPTY -> null;

            case MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_CIRRUS, MIC_HD_IO_ESS,
                 MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_CIRRUS, MIC8_LINE_IO_ESS,
                 AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS, AN8_IO_CIRRUS,
                 AN8_O_AKM, AN8_O_ESS, AN8_O_CIRRUS,
                 AES4_IO, AES4_SRC_IO_2, AES4_SRC_IO -> PropertyTrigger.EXT_LEVEL_CONFIGURATION;
        };
    }

    /**
     * Returns null for every MADI slot, including null.
     */
    public static GainConfiguration computeMadiLevelConfigurationIn(final ProdigyData.MADISlot madiSlot) {
        return null;
    }

    /**
     * Objects.equals tolerates a null slot, but null is not EMPTY, so a null slot gets the
     * external configuration here.
     */
    public static GainConfiguration computeMadiLevelConfigurationOut(final ProdigyData.MADISlot madiSlot) {
        if (Objects.equals(madiSlot, ProdigyData.MADISlot.EMPTY)) {
            return null;
        } else {
            return PropertyTrigger.EXT_LEVEL_CONFIGURATION;
        }
    }


    public static GainConfiguration computeNetLevelConfigurationIn(final ProdigyData.NetworkSlot networkSlot) {
        return null;
    }


    /**
     * Same rule as for MADI: only EMPTY yields null, and a null slot falls through to the external
     * configuration.
     */
    public static GainConfiguration computeNetLevelConfigurationOut(final ProdigyData.NetworkSlot networkSlot) {
        if (Objects.equals(networkSlot, ProdigyData.NetworkSlot.EMPTY)) {
            return null;
        } else {
            return PropertyTrigger.EXT_LEVEL_CONFIGURATION;
        }
    }
}
