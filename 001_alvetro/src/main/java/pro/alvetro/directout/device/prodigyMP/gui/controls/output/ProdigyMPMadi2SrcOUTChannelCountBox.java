/*
 * Fills the MADI-2 source output channel-count box with ProdigyMP combos, one for each of slots 0
 * and 1 of the module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.output;

import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcOUTChannelCountBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcOUTChannelCountBox extends Madi2SrcOUTChannelCountBox
{
	public ProdigyMPMadi2SrcOUTChannelCountBox(VirtualDeviceFX localDevice, int module)
	{
		super(localDevice, module);
	}

	protected void initControls(VirtualDeviceFX localDevice)
	{
		// Both combos share the module index and differ only by slot.
		channelCmb1 = new ProdigyMPMadi2SrcOUTChannelCountCmb(localDevice, module, 0);
		channelCmb2 = new ProdigyMPMadi2SrcOUTChannelCountCmb(localDevice, module, 1);
	}
}
