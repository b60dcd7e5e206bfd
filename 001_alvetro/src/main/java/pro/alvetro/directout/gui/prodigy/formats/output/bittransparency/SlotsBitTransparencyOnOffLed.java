/*
 * Bit-transparency LED that toggles the "slotsOutputBitTransparent" device property, with linking
 * and status handled by the base class.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.bittransparency;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotsBitTransparencyOnOffLed extends BitTransparencyOnOffLed {

	public SlotsBitTransparencyOnOffLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, "slotsOutputBitTransparent");
	}
}
