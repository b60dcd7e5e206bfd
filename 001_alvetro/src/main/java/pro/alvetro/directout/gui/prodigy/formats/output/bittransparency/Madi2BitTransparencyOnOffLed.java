/*
 * Bit-transparency LED that toggles the "madi2OutputBitTransparent" device property, with linking
 * and status handled by the base class.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.bittransparency;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2BitTransparencyOnOffLed extends BitTransparencyOnOffLed {

	public Madi2BitTransparencyOnOffLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, "madi2OutputBitTransparent");
	}
}
