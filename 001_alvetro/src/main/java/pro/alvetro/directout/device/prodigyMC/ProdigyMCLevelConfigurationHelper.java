/*
 * Maps a Prodigy MC slot type to the gain configuration offered for its input or output channels,
 * where null means no level control in that direction. Analog (AN8) and AES4 slots never get an
 * input configuration, and they get LEVEL_CONFIGURATION on outputs except for the input-only AN8_I
 * types. MIC_HD and MIC8_LINE slots get their own mic configuration on inputs, and
 * LEVEL_CONFIGURATION on outputs only in their IO types. MADI and network slots get level control
 * on outputs only.
 */
package pro.alvetro.directout.device.prodigyMC;

import java.util.Objects;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.trigger.PropertyTrigger;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

/**
 * The Class ProdigyMCLevelConfigurationHelper.
 */
public class ProdigyMCLevelConfigurationHelper {

	public static GainConfiguration computeSlotLevelConfigurationIn(ProdigyData.IOSlot _prodigyIOSlot) {
		switch (_prodigyIOSlot) {
			case EMPTY:
			case AN8_I_AKM:
			case AN8_I_ESS:
			case AN8_O_AKM:
			case AN8_O_ESS:
			case AN8_O_CIRRUS:
			case AN8_IO_AKM:
			case AN8_IO_HYBRID:
			case AN8_IO_ESS:
			case AN8_IO_CIRRUS:
			case AES4_IO:
			case AES4_SRC_IO:
            case AES4_SRC_IO_2:
				return null;
			case MIC_HD_I_AKM:
			case MIC_HD_I_ESS:
			case MIC_HD_IO_AKM:
			case MIC_HD_IO_HYBRID:
			case MIC_HD_IO_ESS:
			case MIC_HD_IO_CIRRUS:
				// Example: MIC_HD_IO_AKM yields MIC_HD_CONFIGURATION here, and LEVEL_CONFIGURATION
				// from the output method.
				return PropertyTrigger.MIC_HD_CONFIGURATION;
			case MIC8_LINE_I_AKM:
			case MIC8_LINE_I_ESS:
			case MIC8_LINE_IO_AKM:
			case MIC8_LINE_IO_HYBRID:
			case MIC8_LINE_IO_ESS:
			case MIC8_LINE_IO_CIRRUS:
				return PropertyTrigger.MIC_CONFIGURATION;
		}
		// Reached only when the slot matches none of the cases above; a null slot throws
		// NullPointerException at the switch instead.
		throw new IncompatibleClassChangeError();
	}

	public static GainConfiguration computeSlotLevelConfigurationOut(ProdigyData.IOSlot _prodigyIOSlot) {
		switch (_prodigyIOSlot) {
			case EMPTY:
			case AN8_I_AKM:
			case AN8_I_ESS:
			case MIC_HD_I_AKM:
			case MIC_HD_I_ESS:
			case MIC8_LINE_I_AKM:
			case MIC8_LINE_I_ESS:
				// EMPTY and input-only slots have no outputs to configure.
				return null;
			case AN8_O_AKM:
			case AN8_O_ESS:
			case AN8_O_CIRRUS:
			case AN8_IO_AKM:
			case AN8_IO_HYBRID:
			case AN8_IO_ESS:
			case AN8_IO_CIRRUS:
			case AES4_IO:
			case AES4_SRC_IO:
            case AES4_SRC_IO_2:
			case MIC_HD_IO_AKM:
			case MIC_HD_IO_HYBRID:
			case MIC_HD_IO_ESS:
			case MIC_HD_IO_CIRRUS:
			case MIC8_LINE_IO_AKM:
			case MIC8_LINE_IO_HYBRID:
			case MIC8_LINE_IO_ESS:
			case MIC8_LINE_IO_CIRRUS:
				return PropertyTrigger.LEVEL_CONFIGURATION;
		}
		throw new IncompatibleClassChangeError();
	}

	public static GainConfiguration computeMadiLevelConfigurationIn(ProdigyData.MADISlot prodigyMADISlot) {
		// MADI inputs get no gain configuration, whatever the slot.
		return null;
	}

	public static GainConfiguration computeMadiLevelConfigurationOut(ProdigyData.MADISlot prodigyMADISlot) {
		// Any slot other than EMPTY, including a null argument, gets level control on outputs.
		if (Objects.equals(prodigyMADISlot, ProdigyData.MADISlot.EMPTY)) {
			return null;
		}
		return PropertyTrigger.LEVEL_CONFIGURATION;
	}

	public static GainConfiguration computeNetLevelConfigurationIn(ProdigyData.NetworkSlot prodigyNetSlot) {
		return null;
	}

	public static GainConfiguration computeNetLevelConfigurationOut(ProdigyData.NetworkSlot prodigyNetSlot) {
		if (Objects.equals(prodigyNetSlot, ProdigyData.NetworkSlot.EMPTY)) {
			return null;
		}
		return PropertyTrigger.LEVEL_CONFIGURATION;
	}

}
