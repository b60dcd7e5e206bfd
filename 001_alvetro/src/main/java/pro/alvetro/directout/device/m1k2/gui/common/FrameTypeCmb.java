package pro.alvetro.directout.device.m1k2.gui.common;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.m1k2.controller.enums.FrameType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FrameTypeCmb extends DefaultComboBox<FrameType> {

	@DefaultListenable
	private PropertyFX property;

	public FrameTypeCmb(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
		super(virtualDeviceFX, parameters);
	}

	/**
	 * Create the frame type combobox.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		getItems().setAll(FrameType.values());

		// Only toString is used, to show the frame type description.
		setConverter(new StringConverter<>() {
			@Override
			public String toString(FrameType object) {
				return object.getDescription();
			}

			@Override
			public FrameType fromString(String string) {
				return null;
			}
		});

		setPrefSize(100, 25);
		setMaxSize(100, 25);
		setMinSize(100, 25);
	}

	/**
	 * Link the combobox to the properties of the m1k2 device on the server.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		String propertyName = (String) getParameters().get("property");

		property = virtualDeviceFX.getProperty(propertyName);
		// Selections made by updateStatus also reach this listener and write the same code back. A
		// cleared selection (null) writes nothing.
		getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == null) return;
			property.setValue(newValue.getCode());
		});
	}

	/**
	 * Updates the combobox with the status from the server.
	 */
	public void updateStatus() {
		// The server value is mapped to a FrameType through its code. FrameType.getFromCode
		// decides what an unknown code selects.
		Integer value = property.getValue();
		getSelectionModel().select(FrameType.getFromCode(value));
	}
}
