/*
 * Bit-transparency LED bound to the device's network facade. It only supplies that facade and
 * leaves display and toggling to the base class.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.SyncStatusAndControlsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3NetworkBitTransparencyLed extends Andiamo3BitTransparencyLed {
	
    public Andiamo3NetworkBitTransparencyLed(final VirtualDeviceFX virtualDeviceFX) {
    	super(virtualDeviceFX);
    }

	@Override
	protected SyncStatusAndControlsFacade getTheFacade(VirtualDeviceFX virtualDeviceFX) {
		return Andiamo3Facade.getInstance(virtualDeviceFX).getNetworkFacade();
	}

}
