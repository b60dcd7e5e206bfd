/*
 * Combo for the main port of a NET A block. It offers the EARSNetEnum choices, shows the port's
 * description in its button, and writes the chosen port into earsPort with a 1-based suffix. setup
 * must run before linkToProperties, which builds the property name from earsIndex.
 * linkToProperties in turn must run before updateStatus, the button text binding or an action, all
 * of which read portProperty.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSNetMainPortCmb extends DefaultComboBox<EARSNetEnum> {

	private int earsIndex;
	private ProdigyEARSPortEnum myPort;

	private PropertyFX portProperty;

	public ProdigyEARSNetMainPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		earsIndex = (int) getParameters().get("earsIndex");
		myPort = ProdigyEARSPortEnum.getFromCode(earsIndex);
		GUIHelper.setPrefSize(this, 115, 25);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
		setButtonCell(new ListCell<EARSNetEnum>() {

			@Override
			protected void updateItem(EARSNetEnum item, boolean empty) {
				super.updateItem(item, empty);
				// Reused cells may still be bound, and setting a bound text property throws, so
				// the old binding is released first.
				textProperty().unbind();
				if (empty || item == null) {
					setText(null);
					setGraphic(null);
				} else {
					// The button shows the live port description, not the item. For NET_1_A, value
					// 2 shows "NET 1 1st Half" and value 3 shows "NET 1 A".
					textProperty().bind(
							Bindings.createStringBinding(() -> {
										Integer value = portProperty.getValue(Integer.class);
										return myPort.getDescription(value);
									},
									portProperty.valueProperty()
							)
					);
				}
			}
		});
		setConverter(new StringConverter<EARSNetEnum>() {
			@Override
			public String toString(EARSNetEnum item) {
				if (item == null) {
					return "";
				}
				return item.getDescription();
			}

			@Override
			public EARSNetEnum fromString(String string) {
				return null;
			}
		});

		// For index 2, choosing NET_STD writes 3 and any other choice writes 2, this block's own
		// code.
		setOnAction(event -> {
			EARSNetEnum selectedItem = getSelectionModel().getSelectedItem();
			if (selectedItem == null) {
				return;
			}
			if (Objects.equals(selectedItem, EARSNetEnum.NET_STD)) {
				// set port for std
				portProperty.setValue(earsIndex + 1);
			} else {
				// set port for half
				portProperty.setValue(earsIndex);
			}
		});
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
		setItems(FXCollections.observableArrayList(EARSNetEnum.values()));
	}

	/**
	 * The inverse of the action handler: a port value equal to this block's own code selects
	 * NET_32_32, and any other value selects NET_STD.
	 */
	@Override
	public void updateStatus() {
		Integer value = portProperty.getValue(Integer.class);
		ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(value);
		EARSNetEnum toSelect;
		if (Objects.equals(fromCode, myPort)) {
			toSelect = EARSNetEnum.NET_32_32;
		} else {
			toSelect = EARSNetEnum.NET_STD;
		}
		getSelectionModel().select(toSelect);
	}
}
