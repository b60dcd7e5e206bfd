/*
 * Combo box that selects the device's MIDI protocol and guards changes to and from BRIDGE while
 * the bridge service is active. setup lists the protocols, leaving out PRO_TOOLS on MX devices.
 * linkToProperties binds the "midiProtocol" property and the bridge license's "active" value, then
 * installs the change handler. updateStatus selects the constant for the stored code. The handler
 * compares the chosen protocol with the code the device holds, not with the combo's previous
 * value.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.SingleSelectionModel;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MidiProtocolCmb extends DefaultComboBox<MidiProtocol> {

	@DefaultListenable
	private SimpleObjectProperty<Object> midiProtocol;
	private ValueFX bridgeActive;

	public MidiProtocolCmb(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefWidth(this, 200);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

		this.setItems(FXCollections.observableArrayList(MidiProtocol.values()));
		// Removing PRO_TOOLS here means MX devices have no way to choose it from this combo.
		if (ProdigyType.isMX(virtualDeviceFX) && this.getItems().contains(MidiProtocol.PRO_TOOLS)) {
			this.getItems().remove(MidiProtocol.PRO_TOOLS);
		}
		this.setConverter(new StringConverter<MidiProtocol>() {
			@Override
			public String toString(MidiProtocol object) {
				return object.getDescription();
			}

			@Override
			public MidiProtocol fromString(String string) {
				return null;
			}
		});
		
		this.getSelectionModel().selectFirst();
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		final PropertyFX protocolProperty = virtualDeviceFX.getProperty("midiProtocol");
		wrap(virtualDeviceFX, protocolProperty);
		midiProtocol = protocolProperty.valueProperty();
		Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
		// Requires a "license_bridge" entry with at least one map; the "active" value of the first
		// map is the bridge switch that the handler reads and toggles.
		Map<String, ValueFX> stringValueFXMap = valuesMap.get("license_bridge").get(0);
		bridgeActive = stringValueFXMap.get("active");
		
		this.setOnAction((event) -> {
			SingleSelectionModel<MidiProtocol> selectionModel = this.getSelectionModel();
			
			final MidiProtocol newProtocol = selectionModel.getSelectedItem();
			// The current protocol is read from the device property, so after a revert the
			// comparison is still against what the device holds.
			final MidiProtocol currentProtocol = MidiProtocol.fromCode((int) protocolProperty.getValue(Integer.class));
			final Boolean isBridgeOn = (Boolean) bridgeActive.getValue(Boolean.class);
			
			// Worked cases with the bridge on: current DIRECT_OUT and new BRIDGE asks for a
			// restart; current BRIDGE and new AUTOMATOR warns and reverts; current AUTOMATOR and
			// new PRO_TOOLS writes directly. With the bridge off, every choice is written
			// directly.
			if (isBridgeOn) {
				if (newProtocol == MidiProtocol.BRIDGE && currentProtocol != MidiProtocol.BRIDGE) {
					Alert alert = GUICommandInvoker.buildAlert("MIDI protocol", "Acme Bridge is running",
								"In order to add MIDI to the Acme Bridge the service needs to be restarted, restart now?", 
								Alert.AlertType.INFORMATION, 
								new ButtonType("Restart"), ButtonType.CANCEL);
					// Reverts the shown selection before the dialog blocks, so Cancel or closing
					// the dialog leaves the combo on the device's protocol.
					getSelectionModel().select(currentProtocol);
					Optional<ButtonType> result = alert.showAndWait();
					if (result.isPresent() && result.get().getText().equals("Restart")) {
						protocolProperty.setValue(newProtocol.getCode());

						// toggle the bridge to restart the service
						bridgeActive.setValue(false);
						bridgeActive.setValue(true);
					}
				} else if (newProtocol != MidiProtocol.BRIDGE && currentProtocol == MidiProtocol.BRIDGE) {
					Alert alert = GUICommandInvoker.buildAlert("MIDI protocol", "Acme Bridge is running",
							"Acme Bridge via MIDI is running!\nStop Acme Bridge prior changing the MIDI protocol.",
							Alert.AlertType.WARNING, new ButtonType[] {ButtonType.OK});
					alert.show();
					// The warning does not block; the selection is reverted at once and the
					// property is not written.
					getSelectionModel().select(currentProtocol);
				} else {				
					protocolProperty.setValue(newProtocol.getCode());
				}
			} else {				
				protocolProperty.setValue(newProtocol.getCode());
			}
		});
	}

	@Override
	public void updateStatus() {
		// The stored value must be an integer code; an unknown code makes fromCode return null.
		int code = (int) midiProtocol.get();
		MidiProtocol midiProtocol = MidiProtocol.fromCode(code);
		this.getSelectionModel().select(midiProtocol);
	}

}
