/*
 * Renders one of several global laser buttons that act on every Prosight3 device at once. The
 * constructor stores the reference GlobalLaserState as a control parameter, and setup reads it
 * back into refState. linkToProperties binds the global state and show-mode properties of the
 * SolotechFacade singleton and installs the click handler. updateStatus lights the LED when the
 * global state equals refState and enables it only in ALL_CONFIG mode.
 */
package pro.alvetro.solotech.gui.prosight3.controls.led;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.SolotechFacade;
import pro.alvetro.solotech.facade.SolotechFacade.GlobalConfigShowMode;
import pro.alvetro.solotech.facade.SolotechFacade.GlobalLaserState;
import pro.alvetro.solotech.facade.prosight3.Prosight3Data.LaserState;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;

public class Prosight3GlobalLaserStateLed extends DefaultOnOffLed
{
	private static final String PARAMETER_STATE = "state";

	protected GlobalLaserState refState;

	@DefaultListenable
	private ObjectProperty<GlobalLaserState> globalLaserState;

	@DefaultListenable
	private ObjectProperty<GlobalConfigShowMode> globalConfigShowMode;

	public Prosight3GlobalLaserStateLed(GlobalLaserState refState)
	{
		// No device is passed here; the reference state travels as the "state" parameter so that
		// setup can recover it.
		super(null,60.0,35.0, new DefaultControlParameter(PARAMETER_STATE, refState));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		// refState is filled only here, so setup must run before any click or update compares
		// against it.
		refState = (GlobalLaserState) this.getParameters().get(PARAMETER_STATE);
		removeStandardTextListener();
		setShowText(true);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		SolotechFacade solotechFacade = SolotechFacade.getInstance();
		globalLaserState = solotechFacade.prosight3GlobalLaserStateProperty();
		globalConfigShowMode = solotechFacade.prosight3GlobalConfigShowModeProperty();
		// after confirmation, apply the matching laser state to every Prosight3 device
		setOnMouseClicked(event ->
		{
			if (globalLaserState == null || globalConfigShowMode == null) return;
			GlobalConfigShowMode currentMode = globalConfigShowMode.get();
			// Outside ALL_CONFIG a click does nothing, which matches the disabled look set in
			// updateStatus.
			if (!Objects.equals(currentMode, GlobalConfigShowMode.ALL_CONFIG)) return;
			ObservableList<VirtualDeviceFX> devices = solotechFacade.getAllProsight3Devices();
			LaserState toSet = null;
			// Maps the global choice to a per-device state, for example ALL_FLASH becomes
			// LASER_FLASH; any unlisted value leaves toSet null, and the next check ignores the
			// click.
			switch (refState)
			{
				case ALL_OFF:
					toSet = LaserState.LASER_OFF;
					break;
				case ALL_ON:
					toSet = LaserState.LASER_ON;
					break;
				case ALL_FLASH:
					toSet = LaserState.LASER_FLASH;
					break;
			}
			if (toSet == null) return;
			Alert alert = GUICommandInvoker.buildAlert(
					"acmecontrol",
					"Confirm",
					"This will set the laser state '"+toSet.getDescription()+"' on every present device.\n"+
							"Confirm?",
					Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.CANCEL);

			Optional<ButtonType> result = alert.showAndWait();
			// Closing the dialog without a choice, or pressing Cancel, returns before any device
			// is touched.
			if (!result.isPresent()) return;
			ButtonType buttonType = result.get();
			if (!Objects.equals(buttonType, ButtonType.OK)) return;
			// Each device in the list gets its own facade instance and receives the same state.
			for (VirtualDeviceFX device : devices)
			{
				Prosight3Facade theFacade = Prosight3Facade.getInstance(device);
				theFacade.setLaserState(toSet);
			}
		});
	}

	@Override
	public void updateStatus()
	{
		GlobalConfigShowMode globalMode = globalConfigShowMode.get();
		boolean enabled = Objects.equals(globalMode, GlobalConfigShowMode.ALL_CONFIG);
		setDisable(!enabled);
		GlobalLaserState currentLaserState = globalLaserState.get();
		// Only the button whose refState matches the current global state shows as selected.
		boolean selected = Objects.equals(currentLaserState, refState);
		setSelected(selected);
	}
}
