/*
 * Fills the MADI-2 source output dark box with ProdigyMP on/off LEDs for slots 0 and 1 of the
 * module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.output;

import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcOutDarkBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcOutDarkBox extends Madi2SrcOutDarkBox
{
	public ProdigyMPMadi2SrcOutDarkBox(VirtualDeviceFX localDevice, int module)
	{
		super(localDevice, module);
	}

	protected void initControls(VirtualDeviceFX localDevice)
	{
		// onOffLed handles slot 0 and onOffLed1 handles slot 1.
		onOffLed = new ProdigyMPMadi2SrcOutDarkOnOffLed(localDevice, module, 0);
		onOffLed1 = new ProdigyMPMadi2SrcOutDarkOnOffLed(localDevice, module, 1);
	}
}
