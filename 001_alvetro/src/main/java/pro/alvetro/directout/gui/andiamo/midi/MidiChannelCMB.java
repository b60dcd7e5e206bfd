/*
 * A combo box that offers MIDI channel numbers 1 to 16 and keeps the device's "MIDIChannel"
 * property in step with it. A pick in the box writes the property, and updateStatus copies the
 * property back into the selection.
 */
package pro.alvetro.directout.gui.andiamo.midi;

import java.util.Arrays;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MidiChannelCMB extends DefaultComboBox<Integer> {

    private PropertyFX midiChannel;

    public MidiChannelCMB(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        Integer[] integers = new Integer[16];
        for (int i = 0; i < integers.length; i++) {
            // Item values are one-based, so index 0 holds 1 and index 15 holds 16.
            integers[i] = i + 1;
        }
        setItems(FXCollections.observableArrayList(Arrays.asList(integers)));
    }

    /**
     * Must run before updateStatus, which reads the field assigned here.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        midiChannel = virtualDeviceFX.getProperty("MIDIChannel");
        setOnAction(event -> midiChannel.setValue(getSelectionModel().getSelectedItem()));
        wrap(virtualDeviceFX, midiChannel);
    }

    public void updateStatus() {
        // Selects by value, not by index, so a stored 16 selects the last item.
        getSelectionModel().select((Integer) midiChannel.getValue());
    }
}
