/*
 * Per-device laser button for LASER_ON. The parent handles linking, clicks and highlighting, and
 * setup only adds the ON label after the parent's setup.
 */
package pro.alvetro.solotech.gui.prosight3.controls.led;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Data.LaserState;

public class Prosight3LaserOnLed extends Prosight3LaserStateLed
{
	public Prosight3LaserOnLed(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX,LaserState.LASER_ON);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		super.setup(virtualDeviceFX);
		setText("ON");
	}
}
