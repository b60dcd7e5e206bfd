/*
 * Read-only indicator of one device's laser state. linkToProperties takes the laserState property
 * from the device's Prosight3Facade, and updateStatus maps its value to a colour: gray for
 * LASER_OFF, blue for LASER_ON and yellow for LASER_FLASH.
 */
package pro.alvetro.solotech.gui.prosight3.controls.led;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Data.LaserState;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;

public class Prosight3LaserStateStatusLed extends DefaultOnOffLed
{
	@DefaultListenable
	private ReadOnlyObjectProperty<LaserState> laserState;

	public Prosight3LaserStateStatusLed(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX,18.0);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		setReadOnly(true);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		Prosight3Facade facade = Prosight3Facade.getInstance(virtualDeviceFX);
		laserState = facade.laserStateProperty();
	}

	@Override
	public void updateStatus()
	{
		LaserState currentState = laserState.get();
		// Any LaserState value not listed below leaves the previous colour in place.
		switch (currentState)
		{
			case LASER_OFF:
				setGray();
				break;
			case LASER_ON:
				setBlue();
				break;
			case LASER_FLASH:
				setYellow();
				break;
		}
	}
}
