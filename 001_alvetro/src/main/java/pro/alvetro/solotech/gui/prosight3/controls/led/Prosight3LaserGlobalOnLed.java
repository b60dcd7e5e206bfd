/*
 * Global button that requests ALL_ON on every Prosight3 device. setup calls the parent first so
 * refState is set, then shows a two-line label.
 */
package pro.alvetro.solotech.gui.prosight3.controls.led;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.SolotechFacade.GlobalLaserState;

public class Prosight3LaserGlobalOnLed extends Prosight3GlobalLaserStateLed
{
	public Prosight3LaserGlobalOnLed()
	{
		super(GlobalLaserState.ALL_ON);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		super.setup(virtualDeviceFX);
		setText("ALL\nON");
	}
}
