/*
 * Builds the single meter view for a Prodigy MC meter eye window, choosing it from an integer
 * component code. The code is mapped to a MeterSpillType, and each handled type creates one
 * matching eye class that is bound to the device model. The MADI-netbase and Netbase Duo variants
 * also fetch a module facade from the device's ProdigyMCDspFacade and pass it to the eye. After
 * the eye is created, the home meters mode binding is removed for the eye types that expose that
 * call.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.eye;

import java.util.Objects;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.ProdigyMCMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.ProdigyMCMadi1INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.ProdigyMCMadi2INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.ProdigyMCNet1INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.ProdigyMCNet2INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.madi2srcio.ProdigyMCMadiNetbaseInAMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.madi2srcio.ProdigyMCMadiNetbaseInBMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.madi2srcio.ProdigyMCMadiNetbaseInputMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.ProdigyMCMadi1OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.ProdigyMCMadi2OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.ProdigyMCNet1OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.ProdigyMCNet2OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.madi2srcio.ProdigyMCMadiNetbaseOutAMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.madi2srcio.ProdigyMCMadiNetbaseOutBMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.madi2srcio.ProdigyMCMadiNetbaseOutputMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.stage.eye.input.ProdigyMCSlotInSpillEye;
import pro.alvetro.directout.device.prodigyMC.gui.stage.eye.output.ProdigyMCSlotOutSpillEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyePanel;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoInputAMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoInputBMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoOutputAMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoOutputBMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Adds only the choice of eye; all other behaviour comes from ProdigyMeterEyePanel.
 */
public class ProdigyMCMeterEyePanel extends ProdigyMeterEyePanel {
	/**
	 * componentType is the same integer code that initControls decodes, and both arguments go
	 * straight to the base constructor.
	 */
	public ProdigyMCMeterEyePanel(VirtualDeviceFX virtualDeviceFX,
                                  int componentType) {
		super(virtualDeviceFX, componentType);
	}

	/**
	 * Assigns theEye from the code. For a MeterSpillType constant with no case below, theEye keeps
	 * whatever value it already had, and the null check after the switch skips the cleanup when
	 * that value is null.
	 */
	protected void initControls(VirtualDeviceFX virtualDeviceFX,
                                int componentType) {
		// getFromCode turns the integer into the enum. If it yields null, the switch on the next
		// line throws NullPointerException, because a Java switch has no null case here.
		MeterSpillType type = MeterSpillType.getFromCode(componentType);
		switch (type) {
			// The plain MADI and NET ports each get a dedicated eye built from the device model
			// alone. NET1_A maps to the Net1 classes and NET1_B to the Net2 classes.
			case MADI1_IN -> theEye = new ProdigyMCMadi1INMeterEye(virtualDeviceFX);
			case MADI1_OUT -> theEye = new ProdigyMCMadi1OUTMeterEye(virtualDeviceFX);
			case MADI2_IN -> theEye = new ProdigyMCMadi2INMeterEye(virtualDeviceFX);
			case MADI2_OUT -> theEye = new ProdigyMCMadi2OUTMeterEye(virtualDeviceFX);
			case NET1_A_IN -> theEye = new ProdigyMCNet1INMeterEye(virtualDeviceFX);
			case NET1_A_OUT -> theEye = new ProdigyMCNet1OUTMeterEye(virtualDeviceFX);
			case NET1_B_IN -> theEye = new ProdigyMCNet2INMeterEye(virtualDeviceFX);
			case NET1_B_OUT -> theEye = new ProdigyMCNet2OUTMeterEye(virtualDeviceFX);
			// The slot spill eyes come from this package's input and output subpackages, not from
			// the controls package.
			case SLOT_IN -> theEye = new ProdigyMCSlotInSpillEye(virtualDeviceFX);
			case SLOT_OUT -> theEye = new ProdigyMCSlotOutSpillEye(virtualDeviceFX);
			// The facade comes from ProdigyMCDspFacade.getInstance for this device via
			// getMadi2ModuleFacade, and is handed to the eye together with the device model. All
			// four MADI-netbase cases repeat the same lookup.
			case MADI_NETBASE_1_A_IN -> {
				BasicMadi2ModuleFacade moduleFacade =
					ProdigyMCDspFacade.getInstance(virtualDeviceFX)
					                  .getMadi2ModuleFacade();
				theEye = new ProdigyMCMadiNetbaseInAMeterEye(virtualDeviceFX,
				                                             moduleFacade);
			}
			case MADI_NETBASE_1_B_IN -> {
				BasicMadi2ModuleFacade moduleFacade =
					ProdigyMCDspFacade.getInstance(virtualDeviceFX)
					                  .getMadi2ModuleFacade();
				theEye = new ProdigyMCMadiNetbaseInBMeterEye(virtualDeviceFX,
				                                             moduleFacade);
			}
			case MADI_NETBASE_1_A_OUT -> {
				BasicMadi2ModuleFacade moduleFacade =
					ProdigyMCDspFacade.getInstance(virtualDeviceFX)
					                  .getMadi2ModuleFacade();
				theEye = new ProdigyMCMadiNetbaseOutAMeterEye(virtualDeviceFX,
				                                              moduleFacade);
			}
			case MADI_NETBASE_1_B_OUT -> {
				BasicMadi2ModuleFacade moduleFacade =
					ProdigyMCDspFacade.getInstance(virtualDeviceFX)
					                  .getMadi2ModuleFacade();
				theEye = new ProdigyMCMadiNetbaseOutBMeterEye(virtualDeviceFX,
				                                              moduleFacade);
			}
			// The Netbase Duo cases reuse the shared legacy eye classes. Each passes the literal
			// arguments 52 and 0 before the facade, the same pair for inputs and outputs, A and B.
			case NETBASE_DUO_1_A_IN -> {
				ProdigyMCDspFacade dspFacade =
					ProdigyMCDspFacade.getInstance(virtualDeviceFX);
				BasicNetbaseDuoModuleFacade moduleFacade =
					dspFacade.getNetbaseDuoModuleFacade();
				theEye =
					new ProdigyLegacyNetbaseDuoInputAMeterEye(virtualDeviceFX, 52,
					                                          0, moduleFacade);
			}
			case NETBASE_DUO_1_B_IN -> {
				ProdigyMCDspFacade dspFacade =
					ProdigyMCDspFacade.getInstance(virtualDeviceFX);
				BasicNetbaseDuoModuleFacade moduleFacade =
					dspFacade.getNetbaseDuoModuleFacade();
				theEye =
					new ProdigyLegacyNetbaseDuoInputBMeterEye(virtualDeviceFX, 52,
					                                          0, moduleFacade);
			}
			case NETBASE_DUO_1_A_OUT -> {
				ProdigyMCDspFacade dspFacade =
					ProdigyMCDspFacade.getInstance(virtualDeviceFX);
				BasicNetbaseDuoModuleFacade moduleFacade =
					dspFacade.getNetbaseDuoModuleFacade();
				theEye =
					new ProdigyLegacyNetbaseDuoOutputAMeterEye(virtualDeviceFX, 52,
					                                           0, moduleFacade);
			}
			case NETBASE_DUO_1_B_OUT -> {
				ProdigyMCDspFacade dspFacade =
					ProdigyMCDspFacade.getInstance(virtualDeviceFX);
				BasicNetbaseDuoModuleFacade moduleFacade =
					dspFacade.getNetbaseDuoModuleFacade();
				theEye =
					new ProdigyLegacyNetbaseDuoOutputBMeterEye(virtualDeviceFX, 52,
					                                           0, moduleFacade);
			}
		}
		// disable home meters mode binding
		if (!Objects.isNull(theEye)) {
			// The pattern-matching instanceof checks run in order, so an eye that matches the
			// first type is handled there alone. Eyes of none of these three types are left
			// unchanged by this block.
			if (theEye instanceof ProdigyMCMeterEye mcProdigyMeterEye) {
				mcProdigyMeterEye.removeHomeMetersModeBinding();
			} else if (theEye instanceof ProdigyMCMadiNetbaseInputMeterEye inputMeterEye) {
				inputMeterEye.removeHomeMetersModeBinding();
			} else if (theEye instanceof ProdigyMCMadiNetbaseOutputMeterEye outputMeterEye) {
				outputMeterEye.removeHomeMetersModeBinding();
			}
		}
	}
}
