/*
 * Per-device laser button for LASER_OFF. The parent handles linking, clicks and highlighting, and
 * setup only adds the OFF label after the parent's setup.
 */
package pro.alvetro.solotech.gui.prosight3.controls.led;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Data.LaserState;

public class Prosight3LaserOffLed extends Prosight3LaserStateLed
{
	public Prosight3LaserOffLed(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX,LaserState.LASER_OFF);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		super.setup(virtualDeviceFX);
		setText("OFF");
	}
}
