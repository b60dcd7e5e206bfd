/*
 * A combo box that offers program change numbers 0 to 127 and keeps the device's
 * "progChangeForNoPriority" property in step with it. A pick writes the property, and updateStatus
 * selects the stored value.
 */
package pro.alvetro.directout.gui.andiamo.midi;

import java.util.Arrays;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProgramChangeNoPriorityCMB extends DefaultComboBox<Integer> {

    /**
     * Holds the "progChangeForNoPriority" property despite its name.
     */
    private PropertyFX midiChannel;

    public ProgramChangeNoPriorityCMB(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        Integer[] integers = new Integer[128];
        for (int i = 0; i < integers.length; i++) {
            // Values run from 0 to 127 and each equals its index.
            integers[i] = i;
        }
        setItems(FXCollections.observableArrayList(Arrays.asList(integers)));
    }

    /**
     * Must run before updateStatus, which reads the field set here.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        midiChannel = virtualDeviceFX.getProperty("progChangeForNoPriority");
        setOnAction(event -> midiChannel.setValue(getSelectionModel().getSelectedItem()));
        wrap(virtualDeviceFX, midiChannel);
    }

    public void updateStatus() {
        getSelectionModel().select((Integer) midiChannel.getValue());
    }
}
