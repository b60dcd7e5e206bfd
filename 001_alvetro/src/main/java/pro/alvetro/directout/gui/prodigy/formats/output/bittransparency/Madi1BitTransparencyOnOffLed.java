/*
 * Bit-transparency LED that toggles the "madi1OutputBitTransparent" device property, with linking
 * and status handled by the base class.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.bittransparency;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1BitTransparencyOnOffLed extends BitTransparencyOnOffLed {

	public Madi1BitTransparencyOnOffLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, "madi1OutputBitTransparent");
	}
}
