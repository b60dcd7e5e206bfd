/*
 * Combo box for the idleMode property, offering "Set Volume" for 0 and "Set Channel" for 1, with
 * the list order matching the stored value. linkToProperties stores the property and adds a
 * selection listener that writes the chosen index back when it differs from the current one. It
 * also passes the property to wrap. updateStatus then selects the list item by that index.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class IdleModeComboBox  extends DefaultComboBox<String> {

    private PropertyFX idleModeProperty;

    public IdleModeComboBox(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, FXCollections.observableArrayList("Set Volume", "Set Channel"), new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        idleModeProperty = virtualDeviceFX.getProperty("idleMode");
        getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> {
                    String prop = propertyName((Integer) idleModeProperty.getValue());

                    // The guard stops a write when the selection already matches the device value.
                    // For example, updateStatus selecting index 1 gives "Set Channel", which
                    // equals propertyName(1), so nothing is sent.
                    if(!prop.equals(newValue)) {
                        Integer newIndex = propertyIndex(newValue);
                        idleModeProperty.setValue(newIndex);
                    }
                }
        );

        wrap(virtualDeviceFX, new ComponentDomainElementFX[]{idleModeProperty});
    }

    private String propertyName(Integer propValue) {
        String propertyName = null;
        // Switching on the Integer unboxes it; values other than 0 and 1 leave the name null.
        switch (propValue) {
            case 0:
                propertyName = "Set Volume";
                break;
            case 1:
                propertyName = "Set Channel";
                break;
        }
        return propertyName;
    }

    private Integer propertyIndex(String propValue) {
        Integer propertyIndex = 0;
        // This is a string switch, and any unmatched name keeps the default of 0.
        switch (propValue) {
            case "Set Volume":
                propertyIndex = 0;
                break;
            case "Set Channel":
                propertyIndex = 1;
                break;
        }
        return propertyIndex;
    }

    @Override
    public void updateStatus() {
        // The cast unboxes the stored value and selects the list item at that position.
        getSelectionModel().select((int)idleModeProperty.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // -1 is USE_COMPUTED_SIZE. Only the width is fixed, at 140, wide enough for "Set Channel" beside the arrow.
        setMinSize(-1,-1);
        setMaxSize(-1,-1);
        setPrefWidth(140);
        setPrefHeight(-1);
    }


}
