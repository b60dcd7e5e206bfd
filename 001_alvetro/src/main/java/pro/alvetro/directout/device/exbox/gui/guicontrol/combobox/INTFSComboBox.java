/*
 * Combo box of the three Sr multiplier descriptions tied to the device's "fs" setting while
 * clockSource is INT_48_KHZ or INT_44_1_KHZ. linkToProperties seeds the selection from fs, then
 * listens for changes and writes the selected code back. updateStatus copies fs into the selection
 * under the same clock-source test, and getSelected maps the shown text to an Sr.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.combobox;

import java.util.Objects;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class INTFSComboBox extends DefaultComboBox<String> {

    private PropertyFX fsProperty;
    private PropertyFX clockSource;

    public INTFSComboBox(
            VirtualDeviceFX virtualDeviceFX
    ) {
        super(
                virtualDeviceFX,
                FXCollections.observableArrayList(Sr.FS_1.getDescription(), Sr.FS_2.getDescription(), Sr.FS_4.getDescription()),
                new DefaultControlParameter[0]
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Pinning min and max to the preferred size holds the box at 75 by 25.
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setPrefSize(75, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.fsProperty = virtualDeviceFX.getProperty("fs");
        this.clockSource = virtualDeviceFX.getProperty("clockSource");
        Integer value = (Integer) this.fsProperty.getValue();
        Sr fromCode = Sr.getFromCode(value);
        String description = fromCode.getDescription();
        // Done before the listener below is attached, so this seeding does not write to fs.
        getSelectionModel().select(description);

        getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> {
                    // Objects.equals lets a null clock-source value simply skip the write instead
                    // of throwing.
                    if (Objects.equals(clockSource.getValue(), ClockSource.INT_48_KHZ.getCode()) || Objects.equals(clockSource.getValue(), ClockSource.INT_44_1_KHZ.getCode())) {
                        // Changes made by updateStatus pass through here too and are written to fs
                        // while the clock source is internal.
                        fsProperty.setValue(getSelected().getCode());
                    }
                }
        );
    }

    @Override
    public void updateStatus() {
        Object clockSourceValue = clockSource.getValue();
        if (clockSourceValue.equals(ClockSource.INT_48_KHZ.getCode()) || clockSourceValue.equals(ClockSource.INT_44_1_KHZ.getCode())) {
            switch ((Integer) fsProperty.getValue()) {
                // Codes 0, 1 and 2 select FS_1, FS_2 and FS_4; other codes keep the current
                // selection.
                case 0:
                    getSelectionModel().select(Sr.FS_1.getDescription());
                    break;
                case 1:
                    getSelectionModel().select(Sr.FS_2.getDescription());
                    break;
                case 2:
                    getSelectionModel().select(Sr.FS_4.getDescription());
                    break;
            }
        }

    }

    /**
     * Text that is neither the FS_1 nor the FS_2 description maps to FS_4.
     */
    public Sr getSelected() {
        if (getSelectionModel().getSelectedItem().equals(Sr.FS_1.getDescription())) {
            return Sr.FS_1;
        } else if (getSelectionModel().getSelectedItem().equals(Sr.FS_2.getDescription())) {
            return Sr.FS_2;
        } else {
            return Sr.FS_4;
        }

    }
}
