/*
 * Builds the one meter eye shown by a detached MP meter panel, chosen by a type code. The code is
 * mapped to a MeterSpillType, and each handled type constructs its own eye class into the
 * inherited theEye field. The MADI/Netbase and Netbase Duo variants also receive a module facade
 * fetched from the device's DSP facade, using module 0 for the first module and 1 for the second.
 * After the switch, DSP eyes and slot eyes have their home meters mode binding removed, so they
 * stay independent of the home view.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.eye;

import java.util.Objects;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.ProdigyMPSlotsEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp.ProdigyMPDSPEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp.ProdigyMPMix1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp.ProdigyMPMix2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp.ProdigyMPMix3Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp.ProdigyMPSumEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPMadi1INEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPMadi2INEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPNet1IN1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPNet1IN2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPNet2IN1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPNet2IN2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPSlotsINEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.madi2srcio.ProdigyMPMadiNetbase1InAMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.madi2srcio.ProdigyMPMadiNetbase1InBMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.madi2srcio.ProdigyMPMadiNetbase2InAMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.madi2srcio.ProdigyMPMadiNetbase2InBMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPMadi1OUTEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPMadi2OUTEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPNet1OUT1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPNet1OUT2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPNet2OUT1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPNet2OUT2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPSlotsOUTEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio.ProdigyMPMadiNetbase1OutAMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio.ProdigyMPMadiNetbase1OutBMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio.ProdigyMPMadiNetbase2OutAMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio.ProdigyMPMadiNetbase2OutBMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.stage.eye.output.ProdigyMPFlexSpillEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyePanel;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoInputAMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoInputBMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoOutputAMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoOutputBMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMeterEyePanel extends ProdigyMeterEyePanel
{
	/**
	 * The index is the meter type code that initControls maps to a MeterSpillType.
	 */
	public ProdigyMPMeterEyePanel(final VirtualDeviceFX virtualDeviceFX, final int index) { super(virtualDeviceFX, index);}

	/**
	 * A type without a case below leaves theEye unchanged, and the isNull check after the switch
	 * then guards the unbinding step.
	 */
	protected void initControls(final VirtualDeviceFX virtualDeviceFX, final int index)
	{
		final MeterSpillType type = MeterSpillType.getFromCode(index);

		// Switching on a null enum throws NullPointerException, so getFromCode must yield a type
		// for every index passed in.
		switch (type)
		{
			// The plain MADI, network, mix, sum, flex and slot cases need only the virtual device,
			// and each IN/OUT pair has its own eye class.
			case MADI1_IN:
				theEye = new ProdigyMPMadi1INEye(virtualDeviceFX);
				break;

			case MADI1_OUT:
				theEye = new ProdigyMPMadi1OUTEye(virtualDeviceFX);
				break;

			case MADI2_IN:
				theEye = new ProdigyMPMadi2INEye(virtualDeviceFX);
				break;

			case MADI2_OUT:
				theEye = new ProdigyMPMadi2OUTEye(virtualDeviceFX);
				break;

			// The A/B letter of a network port becomes 1/2 in the class name. For example,
			// NET1_A_IN builds ProdigyMPNet1IN1Eye and NET1_B_OUT builds ProdigyMPNet1OUT2Eye.
			case NET1_A_IN:
				theEye = new ProdigyMPNet1IN1Eye(virtualDeviceFX);
				break;

			case NET1_A_OUT:
				theEye = new ProdigyMPNet1OUT1Eye(virtualDeviceFX);
				break;

			case NET1_B_IN:
				theEye = new ProdigyMPNet1IN2Eye(virtualDeviceFX);
				break;

			case NET1_B_OUT:
				theEye = new ProdigyMPNet1OUT2Eye(virtualDeviceFX);
				break;

			case NET2_A_IN:
				theEye = new ProdigyMPNet2IN1Eye(virtualDeviceFX);
				break;

			case NET2_A_OUT:
				theEye = new ProdigyMPNet2OUT1Eye(virtualDeviceFX);
				break;


			case NET2_B_IN:
				theEye = new ProdigyMPNet2IN2Eye(virtualDeviceFX);
				break;

			case NET2_B_OUT:
				theEye = new ProdigyMPNet2OUT2Eye(virtualDeviceFX);
				break;

			case MIX_1:
				theEye = new ProdigyMPMix1Eye(virtualDeviceFX);
				break;

			case MIX_2:
				theEye = new ProdigyMPMix2Eye(virtualDeviceFX);
				break;

			case MIX_3:
				theEye = new ProdigyMPMix3Eye(virtualDeviceFX);
				break;

			case SUMMING_BUS:
				theEye = new ProdigyMPSumEye(virtualDeviceFX);
				break;

			// The flex eye class comes from this stage's own output package, unlike the other
			// eyes, which come from the controls package.
			case FLEX:
				theEye = new ProdigyMPFlexSpillEye(virtualDeviceFX);
				break;

			case SLOT_IN:
				theEye = new ProdigyMPSlotsINEye(virtualDeviceFX);
				break;

			case SLOT_OUT:
				theEye = new ProdigyMPSlotsOUTEye(virtualDeviceFX);
				break;

			// Braces give each case its own scope, so every case can declare a local named
			// moduleFacade. All four MADI_NETBASE_1 cases use module facade 0.
			case MADI_NETBASE_1_A_IN:
			{
				final BasicMadi2ModuleFacade moduleFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(0);
				theEye = new ProdigyMPMadiNetbase1InAMeterEye(virtualDeviceFX, moduleFacade);
				break;
			}

			case MADI_NETBASE_1_B_IN:
			{
				final BasicMadi2ModuleFacade moduleFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(0);
				theEye = new ProdigyMPMadiNetbase1InBMeterEye(virtualDeviceFX, moduleFacade);
				break;
			}

			case MADI_NETBASE_1_A_OUT:
			{
				final BasicMadi2ModuleFacade moduleFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(0);
				theEye = new ProdigyMPMadiNetbase1OutAMeterEye(virtualDeviceFX, moduleFacade);
				break;
			}

			case MADI_NETBASE_1_B_OUT:
			{
				final BasicMadi2ModuleFacade moduleFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(0);
				theEye = new ProdigyMPMadiNetbase1OutBMeterEye(virtualDeviceFX, moduleFacade);
				break;
			}


			// All four MADI_NETBASE_2 cases use module facade 1. For example, MADI_NETBASE_2_B_OUT
			// takes getMadi2ModuleFacade(1) and builds ProdigyMPMadiNetbase2OutBMeterEye.
			case MADI_NETBASE_2_A_IN:
			{
				final BasicMadi2ModuleFacade moduleFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(1);
				theEye = new ProdigyMPMadiNetbase2InAMeterEye(virtualDeviceFX, moduleFacade);
				break;
			}

			case MADI_NETBASE_2_B_IN:
			{
				final BasicMadi2ModuleFacade moduleFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(1);
				theEye = new ProdigyMPMadiNetbase2InBMeterEye(virtualDeviceFX, moduleFacade);
				break;
			}

			case MADI_NETBASE_2_A_OUT:
			{
				final BasicMadi2ModuleFacade moduleFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(1);
				theEye = new ProdigyMPMadiNetbase2OutAMeterEye(virtualDeviceFX, moduleFacade);
				break;
			}

			case MADI_NETBASE_2_B_OUT:
			{
				final BasicMadi2ModuleFacade moduleFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(1);
				theEye = new ProdigyMPMadiNetbase2OutBMeterEye(virtualDeviceFX, moduleFacade);
				break;
			}

			// The Netbase Duo cases build shared legacy eye classes instead of MP-specific ones.
			// Each receives the constant 52 unchanged and a module index that matches the facade
			// it is handed, which is 0 for both arguments here.
			case NETBASE_DUO_1_A_IN:
			{
				final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
				final BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(0);
				// The third argument equals the index passed to getNetbaseDuoModuleFacade, so the
				// two must change together.
				theEye = new ProdigyLegacyNetbaseDuoInputAMeterEye(virtualDeviceFX, 52, 0, moduleFacade);
				break;
			}

			case NETBASE_DUO_1_B_IN:
			{
				final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
				final BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(0);
				theEye = new ProdigyLegacyNetbaseDuoInputBMeterEye(virtualDeviceFX, 52, 0, moduleFacade);
				break;
			}

			case NETBASE_DUO_1_A_OUT:
			{
				final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
				final BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(0);
				theEye = new ProdigyLegacyNetbaseDuoOutputAMeterEye(virtualDeviceFX, 52, 0, moduleFacade);
				break;
			}

			case NETBASE_DUO_1_B_OUT:
			{
				final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
				final BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(0);
				theEye = new ProdigyLegacyNetbaseDuoOutputBMeterEye(virtualDeviceFX, 52, 0, moduleFacade);
				break;
			}


			// For the second Duo module both the facade lookup and the eye's index argument are 1,
			// mirroring the 0/0 pairing of the first module.
			case NETBASE_DUO_2_A_IN:
			{
				final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
				final BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(1);
				theEye = new ProdigyLegacyNetbaseDuoInputAMeterEye(virtualDeviceFX, 52, 1, moduleFacade);
				break;
			}
			case NETBASE_DUO_2_B_IN:
			{
				final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
				final BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(1);
				theEye = new ProdigyLegacyNetbaseDuoInputBMeterEye(virtualDeviceFX, 52, 1, moduleFacade);
				break;
			}

			case NETBASE_DUO_2_A_OUT:
			{
				final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
				final BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(1);
				theEye = new ProdigyLegacyNetbaseDuoOutputAMeterEye(virtualDeviceFX, 52, 1, moduleFacade);
				break;
			}

			case NETBASE_DUO_2_B_OUT:
			{
				final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
				final BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(1);
				theEye = new ProdigyLegacyNetbaseDuoOutputBMeterEye(virtualDeviceFX, 52, 1, moduleFacade);
				break;
			}
		}


		// eyes shown in their own stage must not follow the home meters mode
		if (!Objects.isNull(theEye))
		{
			// DSP eyes and slot eyes are separate types, each with its own
			// removeHomeMetersModeBinding, so each needs its own cast. An eye of neither type
			// keeps whatever bindings it was built with.
			if (theEye instanceof ProdigyMPDSPEye)
			{
				final ProdigyMPDSPEye dspEye = (ProdigyMPDSPEye)theEye;

				dspEye.removeHomeMetersModeBinding();
			}
			else if (theEye instanceof ProdigyMPSlotsEye)
			{
				final ProdigyMPSlotsEye slotEye = (ProdigyMPSlotsEye)theEye;

				slotEye.removeHomeMetersModeBinding();
			}
		}
	}
}
