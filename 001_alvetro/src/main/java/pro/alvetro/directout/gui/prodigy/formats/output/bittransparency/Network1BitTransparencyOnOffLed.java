/*
 * Bit-transparency LED that toggles the "network1OutputBitTransparent" device property, with
 * linking and status handled by the base class.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.bittransparency;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network1BitTransparencyOnOffLed extends BitTransparencyOnOffLed {

	public Network1BitTransparencyOnOffLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, "network1OutputBitTransparent");
	}
}
