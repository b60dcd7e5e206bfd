/*
 * Lets the user pick the MIDI EARS port code for one named device property, with the offered ports
 * depending on which property it is. setup and linkToProperties each read the property name from
 * the control parameters, so neither depends on the other having run. A selection is written to
 * the property as an integer code. updateStatus maps the stored code back to an enum constant and
 * reads the sibling property to decide whether the control is enabled.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.playback;

import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * ComboBox selecting the MIDI EARS port of the main or backup property;
 * disabled while the other property uses the external interface.
 */
public class AceMidiEarsPortCmb extends DefaultComboBox<AceMidiEarsPortCmb.MidiEarsPort> {

    /**
     * Key under which the constructor stores the property name in the control parameters; setup
     * and linkToProperties read it back.
     */
    private static final String PARAMETER_PROPERTY_NAME = "propertyName";

    private static final String PROPERTY_MIDI_EARS_MAIN = "midiEarsMain";

    private static final String PROPERTY_MIDI_EARS_BACKUP = "midiEarsBackup";

    private String propertyName;

    private PropertyFX midiEarsPort;

    /**
     * Sibling property; read only to decide whether this control is disabled.
     */
    private PropertyFX otherMidiEarsPort;

    public AceMidiEarsPortCmb(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PROPERTY_NAME, propertyName));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 120, 28);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        propertyName = (String) getParameters().get(PARAMETER_PROPERTY_NAME);
        // Main offers MADI 3 and Ext. Interface, backup offers Ext. Interface and MADI 4.
        setItems(FXCollections.observableArrayList(getItemsForProperty(propertyName)));
        setConverter(new StringConverter<MidiEarsPort>() {
            @Override
            public String toString(MidiEarsPort object) {
                if (object == null) {
                    return "";
                }
                return object.getDescription();
            }

            @Override
            public MidiEarsPort fromString(String string) {
                return null;
            }
        });
        setOnAction(event -> {
            // Nothing is written before linkToProperties has resolved the property.
            if (midiEarsPort == null) {
                return;
            }
            MidiEarsPort selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem == null) {
                return;
            }
            Integer current = (Integer) this.midiEarsPort.getValue(Integer.class);
            // Writes only on a real change: the programmatic select in updateStatus also fires
            // this handler, and the comparison keeps that from writing the same code back.
            // Example: stored 13 with MADI 3 selected gives no write.
            if (!Integer.valueOf(selectedItem.getCode()).equals(current)) {
                this.midiEarsPort.setValue(selectedItem.getCode());
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        propertyName = (String) getParameters().get(PARAMETER_PROPERTY_NAME);
        midiEarsPort = virtualDeviceFX.getProperty(propertyName);
        otherMidiEarsPort = virtualDeviceFX.getProperty(getOtherPropertyName(propertyName));
        // Both the own and the sibling property are passed to wrap, and updateStatus reads both.
        wrap(virtualDeviceFX, (ComponentDomainElementFX) midiEarsPort, (ComponentDomainElementFX) otherMidiEarsPort);
    }

    @Override
    public void updateStatus() {
        // Example: on the main combo, if midiEarsBackup holds 3 (Ext. Interface), this combo is
        // disabled.
        setDisable(isExtInterfaceSelected(otherMidiEarsPort));
        Integer code = (Integer) midiEarsPort.getValue(Integer.class);
        MidiEarsPort current = MidiEarsPort.getFromCode(code);
        // Codes matching no constant, or a constant not offered here, clear the selection; for
        // example code 14 (MADI 4) on the main combo, whose items are MADI 3 and Ext. Interface.
        if (current == null || !getItems().contains(current)) {
            getSelectionModel().clearSelection();
            return;
        }
        getSelectionModel().select(current);
    }

    private static String getOtherPropertyName(String propertyName) {
        return switch (propertyName) {
            case PROPERTY_MIDI_EARS_MAIN -> PROPERTY_MIDI_EARS_BACKUP;
            case PROPERTY_MIDI_EARS_BACKUP -> PROPERTY_MIDI_EARS_MAIN;
            // Any other name maps to itself, so such a control compares against its own property
            // and disables itself whenever that property holds Ext. Interface.
            default -> propertyName;
        };
    }

    private static boolean isExtInterfaceSelected(PropertyFX midiEarsPort) {
        if (midiEarsPort == null) {
            return false;
        }
        Integer code = (Integer) midiEarsPort.getValue(Integer.class);
        // Boxing the constant's code and calling equals compares by value and gives false for a
        // null code.
        return Integer.valueOf(MidiEarsPort.EXT_INTERFACE.getCode()).equals(code);
    }

    private static List<MidiEarsPort> getItemsForProperty(String propertyName) {
        return switch (propertyName) {
            case PROPERTY_MIDI_EARS_MAIN -> List.of(MidiEarsPort.MADI_3, MidiEarsPort.EXT_INTERFACE);
            case PROPERTY_MIDI_EARS_BACKUP -> List.of(MidiEarsPort.EXT_INTERFACE, MidiEarsPort.MADI_4);
            // Names other than the two known ones get all three ports.
            default -> Arrays.asList(MidiEarsPort.values());
        };
    }

    public enum MidiEarsPort {

        /**
         * Each code is the integer stored in the device property; the description is the text
         * shown in the list.
         */
        MADI_3(13, "MADI 3"),
        EXT_INTERFACE(3, "Ext. Interface"),
        MADI_4(14, "MADI 4");

        private final int code;

        private final String description;

        MidiEarsPort(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Linear search over the constants; returns null for a null code or one no constant has.
         */
        public static MidiEarsPort getFromCode(Integer code) {
            if (code == null) {
                return null;
            }
            return Arrays.stream(MidiEarsPort.values())
                    .filter(port -> port.getCode() == code.intValue())
                    .findFirst()
                    .orElse(null);
        }

    }

}
