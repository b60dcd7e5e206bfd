/*
 * Compact control for the DONet enable preference, with a confirmation step when switching on.
 * Enabling goes through a confirmation alert whose callback sets the preference, while disabling
 * writes false at once. The LED is seeded first and then bound to the preference, so it shows what
 * is stored rather than what was clicked.
 */
package pro.alvetro.directout;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.AbstractCompactControl;
import pro.alvetro.directout.utils.DirectoutBundle;

public class DONetCompactControl extends AbstractCompactControl {

	public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();


	public DONetCompactControl() {
		super();
		setName("DONet: ");
		boolean initValue = preferencesFacade.isDoDonetEnabled();
		getOnOffLed().selectedProperty().setValue(initValue);
		getOnOffLed().setOnMouseClicked(mouseEvent -> {
			// This is the inverse of the shown state: for example, an unlit LED yields true and
			// takes the confirmation path.
			boolean newValue = !getOnOffLed().isSelected();
			var donetActivationMsg = DirectoutBundle.getAllBundlesAbove().getString("donet_activation_msg");
			if (newValue) {
				// The preference is set to true only inside the callback passed to showAlert, not
				// directly here.
				GUICommandInvoker.showAlert(null, "Warning", "Warning", donetActivationMsg, () -> preferencesFacade.setDoDonetEnabled(true), Alert.AlertType.CONFIRMATION,
				                            new ButtonType[]{});
			} else preferencesFacade.setDoDonetEnabled(false);
		});
		// The binding comes after the seed value, because a bound property would reject the
		// earlier setValue.
		getOnOffLed().selectedProperty().bind(preferencesFacade.doDonetEnabledProperty());
	}

}
