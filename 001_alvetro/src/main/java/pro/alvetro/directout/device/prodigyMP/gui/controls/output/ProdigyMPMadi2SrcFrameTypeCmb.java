/*
 * Connects the MADI-2 source frame-type combo to the ProdigyMP device by returning the module
 * facade the base class reads and writes through.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.output;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFrameTypeCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcFrameTypeCmb extends Madi2SrcFrameTypeCmb
{
	public ProdigyMPMadi2SrcFrameTypeCmb(VirtualDeviceFX localDevice, int module, int slot)
	{
		super(localDevice, module, slot);
	}

	@Override
	protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX localDevice, int module)
	{
		// Resolves the facade per call from the device's ProdigyMP DSP facade, by module index.
		return ProdigyMPDspFacade.getInstance(localDevice).getMadi2ModuleFacade(module);
	}
}
