/*
 * The clock source this box serves is passed as the "clockSourceRef" parameter and read back from
 * the parameter map in linkToProperties and updateStatus. linkToProperties first seeds the
 * selection from fs, then adds a listener that writes the selected Sr code to fs. updateStatus
 * copies fs into the selection, and getSelected turns the shown text into an Sr. Both directions
 * compare the device's current clockSource with that one code.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Separate control for each clock source input
 * <p>
 * The control follows and writes the fs setting only while its clock source (WCK, BNC, ...) is selected
 */
public class FSComboBox extends DefaultComboBox<String> {

    private PropertyFX fsProperty;
    private PropertyFX clockSource;

    public FSComboBox(
            VirtualDeviceFX virtualDeviceFX,
            ClockSource clockSourceRef
    ) {
        super(
                virtualDeviceFX,
                FXCollections.observableArrayList(Sr.FS_1.getDescription(), Sr.FS_2.getDescription(), Sr.FS_4.getDescription()),
                new DefaultControlParameter("clockSourceRef", clockSourceRef)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Pinning min and max to the preferred size fixes the box at 75 by 25.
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
        // The initial selection is made before the listener exists, so it does not write fs.
        getSelectionModel().select(description);

        // Read once here and captured by the listener below.
        ClockSource clockSourceRef = (ClockSource) getParameters().get("clockSourceRef");

        getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> {
                    // Only an exact match with this reference code lets a selection change reach
                    // fs, so a box serving another source stays passive.
                    if (clockSource.getValue().equals(clockSourceRef.getCode())) {
                        fsProperty.setValue(getSelected().getCode());
                    }

                }
        );

    }

    public void updateStatus() {
        // Looked up again on each call rather than kept in a field.
        ClockSource clockSourceRef = (ClockSource) getParameters().get("clockSourceRef");
        if (clockSource.getValue().equals(clockSourceRef.getCode())) {
            switch ((Integer) fsProperty.getValue()) {
                // For example, fs code 1 selects the FS_2 description; codes other than 0, 1 and 2
                // change nothing.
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
     * Any selected text other than the FS_1 or FS_2 description maps to FS_4.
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
