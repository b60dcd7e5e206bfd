/*
 * Status LED whose linkToProperties binds the inherited property field to the device's "psu1"
 * status entry; all other behavior comes from PSUStatusLed.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PSU1StatusLed extends PSUStatusLed {
	
	public PSU1StatusLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		this.property = virtualDeviceFX.getStatusProperty("psu1");
	}

}
