/*
 * Ties the MADI-2 source format combo box to the ProdigyMP device by supplying the module facade
 * through which the base class works.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.output;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFormatCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcFormatCmb extends Madi2SrcFormatCmb
{
	public ProdigyMPMadi2SrcFormatCmb(VirtualDeviceFX localDevice, int module, int slot)
	{
		super(localDevice, module, slot);
	}

	@Override
	protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX localDevice, int module)
	{
		// Asks the ProdigyMP DSP facade obtained for this device for its MADI-2 module facade at
		// the given module index.
		return ProdigyMPDspFacade.getInstance(localDevice).getMadi2ModuleFacade(module);
	}

}
