/*
 * Binds a two-item combo box to the device's lineOutputLevel property, where an item's position in
 * the list ("Encoder" at 0, "Fixed" at 1) is the integer stored in the property. linkToProperties
 * must run before updateStatus. It fetches the property, installs the listener that writes user
 * picks back, and hands the property to wrap. updateStatus then pushes the property's value into
 * the selection.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LineOutputComboBox extends DefaultComboBox<String>{
    private PropertyFX lineOutputLevelProperty;

    public LineOutputComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList("Encoder","Fixed"));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        lineOutputLevelProperty = virtualDeviceFX.getProperty("lineOutputLevel");

        // Writes only when the picked label differs from the label the property already maps to,
        // so a selection made by updateStatus is not written back. For example, with the property
        // at 0 and the user picking "Fixed", "Encoder" differs, getIndex gives 1 and the property
        // becomes 1.
        this.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            String oldPropName = getPropName((Integer)lineOutputLevelProperty.getValue());

            if(!newValue.equals(oldPropName)){
                Integer newIndex = getIndex(newValue);
                lineOutputLevelProperty.setValue(newIndex);
            }

        });

        wrap(virtualDeviceFX, lineOutputLevelProperty);
    }

    public void updateStatus() {
        this.getSelectionModel().select((Integer)lineOutputLevelProperty.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setMinSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
        setMaxSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
        setPrefWidth(120);
        setPrefHeight(USE_COMPUTED_SIZE);
    }

    /**
     * Any label other than the two listed falls back to 0.
     */
    private Integer getIndex(String propName){
        //Set as default
        Integer index = 0;
        if(propName.equals("Encoder")){
            index = 0;
        }else if(propName.equals("Fixed")){
            index = 1;
        }
        return index;
    }

    /**
     * Inverse of getIndex; returns null for any index other than 0 or 1.
     */
    private String getPropName(int index){
        String name = null;
        if(index == 0){
            name = "Encoder";
        }else if(index == 1){
            name = "Fixed";
        }
        return name;
    }
}
