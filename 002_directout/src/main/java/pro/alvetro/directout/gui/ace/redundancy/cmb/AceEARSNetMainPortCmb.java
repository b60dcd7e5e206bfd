/*
 * Combo box that switches one EARS port between half-port and standard mode by moving that port's
 * backup. The shown value is text built from the port and its current backup, while the list shows
 * each EARSNetEnum description. setup builds the cells, the converter and the action handler.
 * linkToProperties attaches the backup-port property and the item list, and updateStatus selects
 * the mode that matches that property.
 */
package pro.alvetro.directout.gui.ace.redundancy.cmb;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData.EARSNetEnum;
import pro.alvetro.directout.controller.json.ace.AceData.EARSPortEnum;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSNetMainPortCmb extends DefaultComboBox<EARSNetEnum> {

	public static final String PARAMETER_PORT = "port";

	private EARSPortEnum myPort;

	@DefaultListenable
	private ReadOnlyObjectProperty<EARSPortEnum> port;

	public AceEARSNetMainPortCmb(VirtualDeviceFX virtualDeviceFX, EARSPortEnum port) {
		super(virtualDeviceFX,
				new DefaultControlParameter(PARAMETER_PORT, port)
				);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		myPort = (EARSPortEnum) getParameters().get(PARAMETER_PORT);
		GUIHelper.setPrefSize(this, 115, 25);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

		// Text is bound to the backup-port property, so it follows every backup change without a
		// new selection.
		setButtonCell( new ListCell<EARSNetEnum>() {
			protected void updateItem(EARSNetEnum item, boolean empty) {
				super.updateItem(item, empty);
				textProperty().unbind();
				if ( empty || item == null ) {
					setText(null);
					setGraphic(null);
				} else {
					textProperty().bind(
							Bindings.createStringBinding( () -> {
								final EARSPortEnum backupPort = AceEARSNetMainPortCmb.this.port.get();
								// Uses this port's description with the backup's code as the
								// argument, not the backup's own description.
								return myPort.getDescription(backupPort.getCode());
							}, AceEARSNetMainPortCmb.this.port)
							);
				}
			}
		});

		// Gives the list entries each mode's own description, and empty text for null.
		setConverter( new StringConverter<EARSNetEnum>() {
			@Override
			public String toString(EARSNetEnum object) {
				if ( object == null ) {
					return "";
				}
				return object.getDescription();
			}

			@Override
			public EARSNetEnum fromString(String string) {
				return null;
			}
		});

		this.setOnAction(event -> {
			final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
			final AceEARSFacade earsFacade = theFacade.getEARSFacade(AceEARSNetMainPortCmb.this.myPort);

			final EARSNetEnum selectedItem = AceEARSNetMainPortCmb.this.getSelectionModel().getSelectedItem();
			if ( selectedItem == null ) {
				return;
			} else if ( Objects.equals(selectedItem, EARSNetEnum.NET_HALF_PORT) ) {
				// Half-port mode means the port is its own backup.
				earsFacade.setPort(myPort);
			} else {
				// Leaving half port mode: the backup moves to the next port
				final EARSPortEnum currentPort = earsFacade.getPort();
				// Acts only when leaving half-port mode; a backup already on another port is left
				// where it is.
				if ( ! Objects.equals(currentPort, myPort) ) {
					return;
				}
				// Example: own code 5 gives a backup with code 6.
				final EARSPortEnum toSet = EARSPortEnum.getFromCode(myPort.getCode() + 1);
				earsFacade.setPort(toSet);
			}

		});
	}

	/**
	 * Needs myPort from setup; each call replaces the item list with every EARSNetEnum value.
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		final AceEARSFacade earsFacade = theFacade.getEARSFacade(AceEARSNetMainPortCmb.this.myPort);
		this.port = earsFacade.portProperty();

		setItems( FXCollections.observableArrayList(EARSNetEnum.values()));
	}

	/**
	 * Selecting fires the action handler, which leaves the facade's port unchanged in both cases:
	 * half port writes the same port again, and standard returns early because the backup is
	 * elsewhere.
	 */
	public void updateStatus() {
		final EARSPortEnum backupPort = this.port.get();
		final EARSNetEnum toSelect;
		if ( Objects.equals(backupPort, this.myPort) ) {
			toSelect = EARSNetEnum.NET_HALF_PORT;
		} else {
			toSelect = EARSNetEnum.NET_STD;
		}
		getSelectionModel().select(toSelect);
	}
}
