/*
 * Input-side meter eye for the ProdigyMP rack view, built over the device's flattened input
 * channel list. applySlots walks each IO slot, reads its module type from slotModules, and enables
 * or disables that slot's eight meter channels to match. Mic-capable modules also contribute
 * channel ranges that become pad and phantom overlay layers. Once rebuilt, those layers are
 * refreshed from current state.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes;

import java.util.ArrayList;

import pro.alvetro.components.presentation.util.manager.GUIConstants;
import pro.alvetro.components.presentation.util.metereye.MeterEyeInterval;
import pro.alvetro.components.presentation.util.metereye.MeterEyeLayer;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPRackINEye extends ProdigyMPRackMeterEye
{
	public ProdigyMPRackINEye(VirtualDeviceFX localDevice, int eyeNumber)
	{
		super(localDevice, localDevice.getFlattenChannelInList(), eyeNumber, "IN");
	}

	@Override
	protected void applySlots()
	{
		// Dropping the old layers first means a slot change that removes every mic module leaves
		// no stale overlay behind.
		removeLayer("phantom");
		removeLayer("pad");

		ArrayList<MeterEyeInterval> phantomIntervals = new ArrayList<>();
		ArrayList<MeterEyeInterval> padIntervals = new ArrayList<>();

		for( int i = 0; i < ProdigyMPData.IO_SLOTS_NUMBER; i++)
		{
			// Slot i owns channels i*8 to i*8+7, so slot 2 covers channels 16 to 23. Module types
			// not listed here leave their channels as they were.
			switch(ProdigyData.IOSlot.getFromCode((int)slotModules[i].getValue()))
			{
				case EMPTY:
				case AN8_O_AKM:
				case AN8_O_CIRRUS:
				case AN8_O_ESS:
					for( int j = 0; j < 8; j++)
						setChannelDisabled(i * 8 + j, true);
					break;
				case AN8_I_AKM:
				case AN8_I_ESS:
				case AN8_IO_AKM:
				case AN8_IO_HYBRID:
				case AN8_IO_ESS:
				case AN8_IO_CIRRUS:
				case AES4_IO:
				case AES4_SRC_IO_2:
				case AES4_SRC_IO:
					for( int j = 0; j < 8; j++)
						setChannelDisabled(i * 8 + j, false); break;
				case MIC8_LINE_IO_AKM:
				case MIC8_LINE_IO_HYBRID:
				case MIC8_LINE_IO_ESS:
				case MIC8_LINE_I_AKM:
				case MIC8_LINE_I_ESS:
				case MIC8_LINE_IO_CIRRUS:
				case MIC_HD_IO_CIRRUS:
				case MIC_HD_IO_AKM:
				case MIC_HD_IO_HYBRID:
				case MIC_HD_IO_ESS:
				case MIC_HD_I_AKM:
				case MIC_HD_I_ESS: 
					{					
						for( int j = 0; j < 8; j++)
							setChannelDisabled(i * 8 + j, false); 
						// Pad and phantom get the same interval of start i*8 and length 8.
						phantomIntervals.add(new MeterEyeInterval(i * 8, 8));	
						padIntervals.add(new MeterEyeInterval(i * 8, 8));					
					} break;
			}
		}

		// Both lists are filled together, so the layers are added only when at least one mic
		// module is fitted.
		if(!padIntervals.isEmpty() && !phantomIntervals.isEmpty())
		{
			addLayer("pad", new MeterEyeLayer(this, GUIConstants.PAD_FILL, 2. * CLIP_HEIGHT, padIntervals));
			addLayer("phantom", new MeterEyeLayer(this, GUIConstants.PHANTOM_FILL, 2. * CLIP_HEIGHT, phantomIntervals));
	
			updatePads();
			updatePhantoms();
		}
	}

}
