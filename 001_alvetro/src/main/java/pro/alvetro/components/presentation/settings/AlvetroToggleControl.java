/*
 * Shows a `BooleanField` as an `OnOffLed` and keeps the LED and the field's user-input string in
 * step in both directions. `toControlValue` and `toFieldValue` map between the two values; here
 * they return their input unchanged, and subclasses can override them. When a message is given,
 * switching the LED on needs confirming in an alert, while switching off takes effect at once.
 */
package pro.alvetro.components.presentation.settings;

import com.dlsc.formsfx.model.structure.BooleanField;

import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.preferencesfx.formsfx.view.controls.SimpleControl;

public class AlvetroToggleControl extends SimpleControl<BooleanField, StackPane> {

	private final String message;
	private OnOffLed onOffLed;

	public AlvetroToggleControl() {
		this(null);
	}

	/**
	 * A null message keeps the LED's standard click behaviour with no confirmation.
	 */
	public AlvetroToggleControl(String message) {
		this.message = message;
	}

	protected boolean toControlValue(boolean fieldValue) {
		return fieldValue;
	}

	protected boolean toFieldValue(boolean controlValue) {
		return controlValue;
	}

	@Override
	public void initializeParts() {
		super.initializeParts();

		fieldLabel = new Label(field.labelProperty().getValue());

		onOffLed = new OnOffLed();
		node = new StackPane(onOffLed);
		node.setAlignment(Pos.BASELINE_RIGHT);

		if (message != null) {
			// The standard listener is removed so that this handler is the only one, and switching
			// on always passes through the alert.
			onOffLed.removeStandardClickListener();
			onOffLed.setOnMouseClicked((MouseEvent event) -> {
				if (event.getButton() != MouseButton.PRIMARY) {
					return;
				}
				if (onOffLed.isSelected()) {
					onOffLed.setSelected(false);
				} else {
					// The LED is selected only in the confirm callback; the `selectedProperty`
					// listener from `setupEventHandlers` then writes the field.
					GUICommandInvoker.showAlert(node.getScene().getWindow(), "Warning", "Warning", message,
							() -> onOffLed.setSelected(true), Alert.AlertType.CONFIRMATION);
				}
			});
		}
		node.setTranslateX(-17.3);	//magic number to align fieldLabel and Toggle button

		// Sets the starting LED state from the field's current value through the mapping hook.
		boolean controlValue = toControlValue(field.getValue());
		onOffLed.setSelected(controlValue);
	}

	/**
	 * Left empty: the label and node are built in `initializeParts` and are not arranged here.
	 */
	@Override
	public void layoutParts() {
	}

	@Override
	public void setupBindings() {
		super.setupBindings();
	}

	@Override
	public void setupValueChangedListeners() {
		super.setupValueChangedListeners();

		field.userInputProperty().addListener((observable, oldValue, newValue) -> {
			// `parseBoolean` gives true only for "true" in any letter case; any other input,
			// including null, turns into false.
			boolean fromString = Boolean.parseBoolean(field.getUserInput());
			boolean controlValue = toControlValue(fromString);
			onOffLed.setSelected(controlValue);
		});
	}

	@Override
	public void setupEventHandlers() {
		// The LED's state goes back into the field as the string "true" or "false", after mapping
		// through `toFieldValue`.
		onOffLed.selectedProperty().addListener((observable, oldValue, newValue) -> {
			boolean fieldValue = toFieldValue(newValue);
			String toSet = String.valueOf(fieldValue);
			field.userInputProperty().setValue(toSet);
		});
	}
}
