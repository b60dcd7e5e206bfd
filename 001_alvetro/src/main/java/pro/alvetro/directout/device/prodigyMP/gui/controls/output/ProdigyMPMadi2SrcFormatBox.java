/*
 * Swaps in ProdigyMP format combo boxes for the generic MADI-2 source format box, one combo per
 * slot of the given module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.output;

import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFormatBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcFormatBox extends Madi2SrcFormatBox
{
	public ProdigyMPMadi2SrcFormatBox(VirtualDeviceFX localDevice, int module)
	{
		super(localDevice, module);
	}

	protected void initControls(VirtualDeviceFX localDevice)
	{
		formatCmb1 = new ProdigyMPMadi2SrcFormatCmb(localDevice, module, 0);
		// Slots 0 and 1 of the same module each get their own combo.
		formatCmb2 = new ProdigyMPMadi2SrcFormatCmb(localDevice, module, 1);
	}
}
