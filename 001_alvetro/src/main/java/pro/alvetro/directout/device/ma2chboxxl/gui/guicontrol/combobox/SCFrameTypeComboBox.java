/*
 * Gives the SCFrameType property the same index-to-label binding, with labels "48k" (0) and "96k"
 * (1). The listener set up in linkToProperties turns a user pick into the matching index.
 * updateStatus copies the property's value back into the selection, so the property must be linked
 * first.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SCFrameTypeComboBox extends DefaultComboBox<String> {

    private PropertyFX scFrameTypeProperty;

    public SCFrameTypeComboBox(VirtualDeviceFX vdFx) {
        super(vdFx, FXCollections.observableArrayList("48k","96k"));
    }

    public void linkToProperties(VirtualDeviceFX vdFx) {
        this.scFrameTypeProperty = vdFx.getProperty("SCFrameType");

        // A pick equal to the label already mapped from the property causes no write, which keeps
        // updateStatus from echoing the value back.
        this.getSelectionModel().selectedItemProperty().addListener((obs,oldVal,newVal)->{
            String propName = getPropertyName((Integer)scFrameTypeProperty.getValue());
            if(!propName.equals(newVal)){
                int newIndex = getPropertyIndex(newVal);
                scFrameTypeProperty.setValue(newIndex);
            }
        });
    }

    private String getPropertyName(Integer index){
        if(index == 0) return "48k";
        if(index == 1) return "96k";
        return null;
    }

    private int getPropertyIndex(String name){
        if(name.equals("48k")) return 0;
        return 1;
    }

    public void updateStatus() {
        int index = (Integer) this.scFrameTypeProperty.getValue();
        this.getSelectionModel().select(index);
    }

    @Override
    public void setup(VirtualDeviceFX vdFX){
        super.setup(vdFX);
        this.setMaxHeight(USE_COMPUTED_SIZE);
        this.setMinHeight(USE_COMPUTED_SIZE);
        this.setPrefHeight(USE_COMPUTED_SIZE);

        // Setting min and max width to negative infinity, which is JavaFX's USE_PREF_SIZE, locks
        // the width to this 100.
        this.setPrefWidth(100);
        this.setMaxWidth(Double.NEGATIVE_INFINITY);
        this.setMinWidth(Double.NEGATIVE_INFINITY);
    }
}
