/*
 * A combo box for choosing the input manager's trigger mode, offering every InputManagerTrigger
 * value as an item. The facade travels to the base class as the parameter "inputManager" and is
 * read back in linkToProperties. There the combo's action is wired to setMode and the facade's
 * mode property is stored. updateStatus then selects whatever trigger that property holds, so it
 * depends on linkToProperties having run first.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.inputmanager.InputManagerTrigger;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerTriggerComboBox extends DefaultComboBox<InputManagerTrigger> {

	/**
	 * Assigned only in linkToProperties and read in updateStatus to mirror the facade's current
	 * mode into the selection.
	 */
	@DefaultListenable
	private ReadOnlyObjectProperty<InputManagerTrigger> modeProperty;

	public InputManagerTriggerComboBox(VirtualDeviceFX virtualDeviceFX, ProdigyInputManagerFacade inputManager) {
		// Items are all trigger constants in declaration order, and the facade is stored under the
		// key that linkToProperties looks up.
		super(virtualDeviceFX, FXCollections.observableArrayList(InputManagerTrigger.values()),
				new DefaultControlParameter("inputManager", inputManager));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		setPrefSize(150, 25);

		setConverter(new StringConverter<InputManagerTrigger>() {
			@Override
			public String toString(InputManagerTrigger object) {
				// Trigger labels depend on the device, so each item is rendered through
				// getDescription with the device passed to setup.
				return object.getDescription(virtualDeviceFX);
			}

			@Override
			public InputManagerTrigger fromString(String string) {
				return null;
			}
		});
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// The key must match the one given in the constructor, and the cast relies on that entry
		// holding a ProdigyInputManagerFacade.
		ProdigyInputManagerFacade inputManager = (ProdigyInputManagerFacade) getParameters().get("inputManager");
		modeProperty = inputManager.modeProperty();

		// Each action event pushes the user's current pick to the facade.
		setOnAction(event -> {
			InputManagerTrigger selection = getSelectionModel().getSelectedItem();

			inputManager.setMode(selection);
		});

		wrap(virtualDeviceFX, inputManager.getModeComponentDomainElementFX());
	}

	@Override
	public void updateStatus() {
		InputManagerTrigger inputManagerTrigger = modeProperty.get();

		// Selecting the property's value keeps the shown item in step with the facade's mode.
		getSelectionModel().select(inputManagerTrigger);
	}
}
