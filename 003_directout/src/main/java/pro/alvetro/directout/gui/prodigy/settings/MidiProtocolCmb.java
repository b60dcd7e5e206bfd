/*
 * Lets the user choose the device's MIDI protocol and writes the chosen protocol's code into the
 * "midiProtocol" property. While the bridge license reports active, it guards any switch into or
 * out of BRIDGE. setup fills the list and drops PRO_TOOLS on MX devices. linkToProperties binds
 * the property, looks up the "active" value of the first "license_bridge" entry, and installs the
 * selection handler. updateStatus maps the stored code back to a selection. linkToProperties must
 * run before updateStatus and before any user action, since both use fields it sets.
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

    public MidiProtocolCmb(VirtualDeviceFX prodigyDevice) {
        super(prodigyDevice);
    }

    @DefaultListenable
    protected SimpleObjectProperty<Object> midiProtocol;

    @Override
    public void setup(VirtualDeviceFX prodigyDevice) {
        GUIHelper.setPrefWidth(this, 200.0);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        setItems(FXCollections.observableArrayList(MidiProtocol.values()));
        // MX devices are not offered PRO_TOOLS, and the contains check makes the removal run only
        // when the item is present.
        if (ProdigyType.isMX(prodigyDevice) && getItems().contains(MidiProtocol.PRO_TOOLS)) {
            getItems().remove(MidiProtocol.PRO_TOOLS);
        }
        setConverter(new StringConverter<MidiProtocol>() {
            @Override
            public String toString(MidiProtocol object) {
                return object.getDescription();
            }
            @Override
            public MidiProtocol fromString(String string) {
                return null;
            }
        });
        getSelectionModel().selectFirst();
    }

    /**
     * The "active" value of the bridge license. It is read on every selection and switched off and
     * on after a confirmed change to BRIDGE.
     */
    private ValueFX bridgeActive;

    public void linkToProperties(VirtualDeviceFX prodigyDevice) {
        PropertyFX protocolProperty = prodigyDevice.getProperty("midiProtocol");
        wrap(prodigyDevice, protocolProperty);
        midiProtocol = protocolProperty.valueProperty();
        Map<String, List<Map<String, ValueFX>>> valuesMap = prodigyDevice.getValuesMap();
        // This assumes "license_bridge" exists and has at least one entry; a missing key or an
        // empty list throws here.
        Map<String, ValueFX> stringValueFXMap = valuesMap.get("license_bridge").get(0);
        bridgeActive = stringValueFXMap.get("active");
        setOnAction(event -> {
            SingleSelectionModel<MidiProtocol> selectionModel = getSelectionModel();
            MidiProtocol newProtocol = selectionModel.getSelectedItem();
            // The current protocol comes from the device property, not the combo, because by now
            // the combo already shows the new choice.
            MidiProtocol currentProtocol = MidiProtocol.fromCode((int) protocolProperty.getValue(Integer.class));
            boolean isBridgeOn = (boolean) bridgeActive.getValue(Boolean.class);

            if (isBridgeOn) {
                // Moving into BRIDGE from another protocol needs the bridge service restarted, so
                // the user confirms first.
                if (newProtocol == MidiProtocol.BRIDGE && currentProtocol != MidiProtocol.BRIDGE) {
                    Alert alert = GUICommandInvoker.buildAlert(
                            "MIDI protocol",
                            "Alvetro Bridge is running",
                            "In order to add MIDI to the Alvetro Bridge the service needs to be restarted, restart now?",
                            Alert.AlertType.INFORMATION,
                            new ButtonType("Restart"), ButtonType.CANCEL
                    );
                    // The combo reverts before the dialog blocks, so it keeps the old protocol
                    // unless the property is written below.
                    getSelectionModel().select(currentProtocol);
                    Optional<ButtonType> result = alert.showAndWait();
                    // The result is matched by button text, so this string must equal the label of
                    // the button built above.
                    if (result.isPresent() && result.get().getText().equals("Restart")) {
                        protocolProperty.setValue(newProtocol.getCode());

                        // After the new code is stored, the active flag is set false and then
                        // true, in that order, to carry out the restart the dialog offered.
                        bridgeActive.setValue(false);
                        bridgeActive.setValue(true);
                    }
                } else if (newProtocol != MidiProtocol.BRIDGE && currentProtocol == MidiProtocol.BRIDGE) {
                    Alert alert = GUICommandInvoker.buildAlert(
                            "MIDI protocol",
                            "Alvetro Bridge is running",
                            "Alvetro Bridge via MIDI is running!\nStop Alvetro Bridge prior changing the MIDI protocol.",
                            Alert.AlertType.WARNING,
                            ButtonType.OK
                    );
                    alert.show();
                    getSelectionModel().select(currentProtocol);
                }
                else {
                    // Reached when reselecting BRIDGE or when switching between two non-bridge
                    // protocols.
                    protocolProperty.setValue(newProtocol.getCode());
                }
            }
            else {
                protocolProperty.setValue(newProtocol.getCode());
            }
        });
    }

    public void updateStatus() {
        // An unknown code makes fromCode return null, and that null is passed to select.
        int code = (int)this.midiProtocol.get();
        MidiProtocol midiProtocol = MidiProtocol.fromCode(code);
        getSelectionModel().select(midiProtocol);
    }

}
