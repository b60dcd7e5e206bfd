/*
 * Drop-down that offers MIDI channels 1 to 16 and keeps the device property midiChannel in step
 * with the chosen item both ways: picking an item writes it to the property, and updateStatus
 * selects the item equal to the property's value.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.midi;

import java.util.Arrays;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MidiChannelCMB extends DefaultComboBox<Integer> {
    private PropertyFX midiChannel;

    public MidiChannelCMB(VirtualDeviceFX vd) {
        super(vd);
    }

    @Override
    public void setup(VirtualDeviceFX vd) {
        super.setup(vd);
        Integer[] intList = new Integer[16];

        // Index i holds i + 1, so the list runs from 1 at index 0 to 16 at index 15, not 0 to 15.
        for (int i = 0; i < 16; i++) {
            intList[i] = i + 1;
        }

        this.setItems(FXCollections.observableArrayList(Arrays.asList(intList)));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX vd) {
        midiChannel = vd.getProperty("midiChannel");

        setOnAction(event -> {
            midiChannel.setValue(this.getSelectionModel().getSelectedItem());
        });

        wrap(vd, midiChannel);
    }

    @Override
    public void updateStatus() {
        this.getSelectionModel().select((Integer) midiChannel.getValue());
    }
}
