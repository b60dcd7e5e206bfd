/*
 * Combo box that lets the user pick a MADI format for one slot and mirrors the choice into the
 * device's boolean legacy property. Choosing an item writes that item's legacy flag to the
 * property, and updateStatus does the reverse: it selects LEGACY when the property holds true and
 * HIGH_SPEED otherwise. The constructor stores the slot index and the wrap flag as control
 * parameters, and linkToProperties reads them back. linkToProperties assigns the legacy field, so
 * it has to run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.formats;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadiFormatCmb extends DefaultComboBox<Format> {

	/**
	 * Keys under which the constructor stores its arguments; linkToProperties reads them back with
	 * the same keys.
	 */
	public static final String PARAMETER_INDEX = "slotIndex";
	public static final String PARAMETER_WRAP = "wrap";

	@DefaultListenable
	private SimpleObjectProperty<Object> legacy;

	public ProdigyMadiFormatCmb(VirtualDeviceFX virtualDeviceFX,
			int index,
			boolean wrapControl) {
		super(virtualDeviceFX,
				new DefaultControlParameter(PARAMETER_INDEX, index),
				new DefaultControlParameter(PARAMETER_WRAP, wrapControl));
	}

	/**
	 * Same as the three-argument constructor, with wrapping turned off.
	 */
	public ProdigyMadiFormatCmb(VirtualDeviceFX virtualDeviceFX, int index) {
		this(virtualDeviceFX, index, false);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefSize(this, 100, 25);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

		// All Format constants are offered in declaration order, and each is shown by its
		// description.
		setItems(FXCollections.observableArrayList(Format.values()));
		setConverter(new StringConverter<Format>() {
			@Override
			public String toString(Format object) {
				return object.getDescription();
			}

			@Override
			public Format fromString(String string) {
				return null;
			}
		});
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

		// The index is zero-based, so index 0 reads the property named madi1Legacy and index 1
		// reads madi2Legacy.
		int index = (Integer) getParameters().get(PARAMETER_INDEX);
		final PropertyFX legacyProperty = virtualDeviceFX.getProperty("madi" + (index + 1) + "Legacy");
		legacy = legacyProperty.valueProperty();

		setOnAction(event -> {
			final Format selectedItem = getSelectionModel().getSelectedItem();
			// This local boolean shadows the legacy field, which still holds the property.
			final boolean legacy = selectedItem.isLegacy();
			legacyProperty.setValue(legacy);
		});

		boolean wrapControl = (Boolean) getParameters().get(PARAMETER_WRAP);
		if (wrapControl) {
			wrap(virtualDeviceFX, legacyProperty);
		}
	}

	public void updateStatus() {
		final boolean isLegacy = (Boolean) legacy.get();
		if (isLegacy) {
			getSelectionModel().select(Format.LEGACY);
		} else {
			getSelectionModel().select(Format.HIGH_SPEED);
		}
	}
}
