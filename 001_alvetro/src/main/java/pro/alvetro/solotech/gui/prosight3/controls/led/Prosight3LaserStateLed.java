/*
 * Abstract base for per-device laser-state buttons, each bound to one LaserState given by a
 * subclass. The state is stored as the "state" control parameter and read back into refState in
 * setup. linkToProperties binds the device facade's laser-state and config-mode properties and
 * installs a click handler that sets refState on the device. updateStatus disables the button
 * outside config mode and lights it when the device's state equals refState.
 */
package pro.alvetro.solotech.gui.prosight3.controls.led;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Data.LaserState;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;

public abstract class Prosight3LaserStateLed extends DefaultOnOffLed
{
	public static final String PARAMETER_STATE = "state";

	protected LaserState refState;

	@DefaultListenable
	private ReadOnlyObjectProperty<LaserState> laserState;

	@DefaultListenable
	private ReadOnlyBooleanProperty configMode;

	public Prosight3LaserStateLed(VirtualDeviceFX virtualDeviceFX, LaserState state)
	{
		super(virtualDeviceFX,60.0,28.0,new DefaultControlParameter(PARAMETER_STATE,state));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		// Subclasses call super.setup before setting their label, so refState is ready before any
		// click or update.
		refState = (LaserState) this.getParameters().get(PARAMETER_STATE);
		removeStandardTextListener();
		setShowText(true);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		Prosight3Facade facade = Prosight3Facade.getInstance(virtualDeviceFX);
		laserState = facade.laserStateProperty();
		configMode = facade.configModeProperty();
		setOnMouseClicked(event ->
		{
			if (laserState == null || configMode == null) return;
			// While configMode is false, a click is ignored, so this button changes the device
			// only in config mode.
			boolean showMode = !configMode.get();
			if (showMode) return;
			facade.setLaserState(refState);
		});
	}

	@Override
	public void updateStatus()
	{
		boolean showMode = !configMode.get();
		setDisable(showMode);
		LaserState currentState = laserState.get();
		boolean selected = Objects.equals(currentState, refState);
		setSelected(selected);
	}
}
