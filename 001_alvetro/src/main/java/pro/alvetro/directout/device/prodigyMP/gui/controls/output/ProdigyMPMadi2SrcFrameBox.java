/*
 * Adapts the MADI-2 source frame box to the ProdigyMP by building its frame-type combos and
 * supplying the ProdigyMP module facade. Regular and legacy frame-type combos are each created for
 * slots 0 and 1 of the same module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.output;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFrameBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcFrameBox extends Madi2SrcFrameBox
{
	public ProdigyMPMadi2SrcFrameBox(VirtualDeviceFX localDevice,  int module)
	{
		super(localDevice, module);
	}

	protected void initControls(VirtualDeviceFX localDevice)
	{
		frameTypeCmb1 = new ProdigyMPMadi2SrcFrameTypeCmb(localDevice, module, 0);
		frameTypeCmb2 = new ProdigyMPMadi2SrcFrameTypeCmb(localDevice, module, 1);
		// The legacy combos come from their own ProdigyMP subclass, built alongside the regular
		// ones with the same module and slot indices.
		legacyFrameTypeCmb1 = new ProdigyMPMadi2SrcLegacyFrameTypeCmb(localDevice, module, 0);
		legacyFrameTypeCmb2 = new ProdigyMPMadi2SrcLegacyFrameTypeCmb(localDevice, module, 1);
	}

	@Override
	protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX localDevice, int module)
	{
		// The facade comes from the ProdigyMP DSP facade for this device, indexed by module
		// number.
		return ProdigyMPDspFacade.getInstance(localDevice).getMadi2ModuleFacade(module);
	}
}
