/*
 * Binds the MADI-2 source output dark on/off LED to the ProdigyMP device by providing the module
 * facade the base class reads and writes.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.output;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcOutDarkOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcOutDarkOnOffLed extends Madi2SrcOutDarkOnOffLed
{
	public ProdigyMPMadi2SrcOutDarkOnOffLed(VirtualDeviceFX localDevice, int module, int slot)
	{
		super(localDevice, module, slot);
	}

	@Override
	protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX localDevice, int module)
	{
		// Resolves the device's ProdigyMP DSP facade and returns its MADI-2 module facade for the
		// given module.
		return ProdigyMPDspFacade.getInstance(localDevice).getMadi2ModuleFacade(module);
	}
}
