/*
 * Bit-transparency LED that toggles the "network2OutputBitTransparent" device property, with
 * linking and status handled by the base class.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.bittransparency;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network2BitTransparencyOnOffLed extends BitTransparencyOnOffLed {

	public Network2BitTransparencyOnOffLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, "network2OutputBitTransparent");
	}
}
