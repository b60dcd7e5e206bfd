/*
 * On/off LED that switches the device's MirrorMode through the mirroring facade and asks for
 * confirmation before switching it on. A click while active turns mirroring off at once. A click
 * while inactive checks the optional preconditions observable: if it is false an error dialog is
 * shown, otherwise the activation flow runs. That flow may first offer to fill an empty Mirror
 * Scope through the ScopeSetPane given as a parameter, then waits for OK before calling
 * setActive(true).
 */
package pro.alvetro.directout.gui.prodigy.mirroring;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMirroringOnOffLed extends DefaultOnOffLed {

	private static final String TITLE = "MirrorMode Activation";
	private static final String PROCEED_BODY = "Data, filtered with the current Mirror Scope, will be cloned from the Main device.\n\nProceed?";
	private static final String ERROR_BODY = "Invalid IP address. Please double-check it";
	private static final String WARNING_SCOPE = "The Mirror Scope is currently empty. To clone the unit entirely you need a FULL Mirror Scope.\n\nDo you want to activate it now?";

	private ProdigyMirroringFacade mirroringFacade;
	@DefaultListenable
	private ReadOnlyBooleanProperty mirroringActive;
	private VirtualDeviceFX virtualDeviceFX;
	/**
	 * Only used when the scope is empty and the user picks the full Mirror Scope.
	 */
	private ScopeSetPane thePane;

	public ProdigyMirroringOnOffLed(VirtualDeviceFX deviceFX,
									DefaultControlParameter... parameters) {
		super(deviceFX,
				25.0D,
				parameters);
	}

	@Override
	public void setup(VirtualDeviceFX deviceFX) {
		setShowText(true);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX deviceFX) {
		this.virtualDeviceFX = deviceFX;
		// The cast throws ClassCastException if the thePane parameter holds another type.
		this.thePane = (ScopeSetPane) getParameters().get("thePane");
		mirroringFacade = ProdigyMirroringFacade.getInstance(deviceFX);
		mirroringActive = mirroringFacade.activeProperty();
		// Boolean observable; null when no preconditions are set.
		ObservableValue<Boolean> preconditions = (ObservableValue<Boolean>) getParameters().get("preconditions");

		// The handler never sets the selected state itself. It only calls the facade, and the LED
		// follows through updateStatus reading the active property.
		setOnMouseClicked(e -> {
			boolean active = mirroringActive.get();
			if (!active) {
				// With no preconditions parameter, activation is always offered.
				if (preconditions == null) {
					showActiveDialog();
					return;
				}

				Boolean canBeActivated = preconditions.getValue();
				// When preconditions are false, activation is skipped and the invalid-IP error is
				// shown.
				if (!canBeActivated) {
					showPreconditionsDialog();
				} else {
					showActiveDialog();
				}
			} else {
				// Switching off needs no confirmation.
				mirroringFacade.setActive(false);
			}
		});
	}

	@Override
	public void updateStatus() {
		// The LED's on/off state mirrors the facade's active flag.
		setSelected(mirroringActive.get());
	}

	private void showPreconditionsDialog() {
		Window window = getScene().getWindow();
		var alert = GUICommandInvoker.buildAlert(window,
				TITLE,
				null,
				ERROR_BODY,
				Alert.AlertType.ERROR // Alert icon
		);
		alert.show();
	}

	private void showActiveDialog() {
		// Base stage for the modal dialog
		Window window = getScene().getWindow();

		// checkAllExcluded returning true means nothing is in the Mirror Scope. The user then
		// chooses a full or empty scope before the normal confirmation.
		if (virtualDeviceFX.getSnapshotService().getScopeSetFX().checkAllExcluded()) {
			// The Mirror Scope is empty
			// Custom ButtonType
			var fullMirroringScope = new ButtonType("Use FULL Mirror Scope");
			var emptyMirroringScope = new ButtonType("Use EMPTY Mirror Scope");

			Alert alert = GUICommandInvoker.buildAlert(window,
					TITLE,
					null,
					WARNING_SCOPE,
					Alert.AlertType.CONFIRMATION, // Alert icon
					fullMirroringScope, emptyMirroringScope
			);
			Optional<ButtonType> result = alert.showAndWait();
			alert.hide();
			if (result.isEmpty()) {
				// This should not be possible
				return;
			}

			// Choosing the empty scope leaves the scope unchanged, and the flow still continues to
			// the confirmation below.
			if (Objects.equals(result.get(), fullMirroringScope)) {
				// Activate all properties
				thePane.setAllPropertiesTo(true);
			}
		}

		Alert alert = GUICommandInvoker.buildAlert(window,
				TITLE,
				null,
				PROCEED_BODY,
				Alert.AlertType.CONFIRMATION, // Alert icon
				ButtonType.OK, ButtonType.NO // Button options
		);
		// Only OK activates mirroring. NO, or closing the dialog without a choice, leaves it off.
		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent()) {
			if (Objects.equals(result.get(), ButtonType.OK)) {
				mirroringFacade.setActive(true);
			} else {
				alert.hide();
			}
		}
	}
}
