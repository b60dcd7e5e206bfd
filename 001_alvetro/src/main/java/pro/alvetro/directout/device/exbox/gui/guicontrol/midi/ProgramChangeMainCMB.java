/*
 * Drop-down listing the values 0 to 127 for the device property progChangeForMain; choosing an
 * item writes it to that property, and updateStatus selects the item equal to the stored value.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.midi;

import java.util.Arrays;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProgramChangeMainCMB extends DefaultComboBox<Integer> {

    private PropertyFX pcMain;

    public ProgramChangeMainCMB(VirtualDeviceFX vd) {
        super(vd);
    }

    @Override
    public void setup(VirtualDeviceFX vd) {
        super.setup(vd);
        Integer[] intList = new Integer[128];

        // Each slot holds its own index, giving 128 values from 0 at index 0 to 127 at index 127.
        for (int i = 0; i < intList.length; i++) {
            intList[i] = i;
        }

        this.setItems(FXCollections.observableArrayList(Arrays.asList(intList)));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX vd) {
        pcMain = vd.getProperty("progChangeForMain");

        setOnAction(event -> {
            pcMain.setValue(this.getSelectionModel().getSelectedItem());
        });

        wrap(vd, pcMain);
    }

    @Override
    public void updateStatus() {
        // Works only after linkToProperties has assigned pcMain; before that the field is null.
        this.getSelectionModel().select((Integer) pcMain.getValue());
    }
}
