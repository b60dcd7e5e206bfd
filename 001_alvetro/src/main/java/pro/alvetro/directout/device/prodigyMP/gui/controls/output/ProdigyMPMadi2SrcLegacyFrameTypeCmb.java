/*
 * Connects the legacy MADI-2 source frame-type combo to the ProdigyMP device by supplying the
 * module facade the base class works through.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.output;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcLegacyFrameTypeCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcLegacyFrameTypeCmb extends Madi2SrcLegacyFrameTypeCmb
{
	public ProdigyMPMadi2SrcLegacyFrameTypeCmb(VirtualDeviceFX localDevice, int module, int slot)
	{
		super(localDevice, module, slot);
	}

	@Override
	protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX localDevice, int module)
	{
		// Looks up the device's ProdigyMP DSP facade and returns its MADI-2 module facade for this
		// module index.
		return ProdigyMPDspFacade.getInstance(localDevice).getMadi2ModuleFacade(module);
	}
}
