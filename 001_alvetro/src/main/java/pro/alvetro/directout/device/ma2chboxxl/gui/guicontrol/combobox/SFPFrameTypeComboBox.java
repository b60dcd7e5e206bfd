/*
 * Keeps a combo box of "48k" and "96k" in step with the device's SFPFrameType property, using the
 * list position as the property value. linkToProperties fetches the property and registers the
 * write-back listener. updateStatus selects the item at the stored index and must only be called
 * after linking.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SFPFrameTypeComboBox extends DefaultComboBox<String> {

    private PropertyFX sfpFrameTypeProperty;

    public SFPFrameTypeComboBox(VirtualDeviceFX vdFx) {
        super(vdFx, FXCollections.observableArrayList("48k","96k"));
    }

    public void linkToProperties(VirtualDeviceFX vdFx) {
        this.sfpFrameTypeProperty = vdFx.getProperty("SFPFrameType");

        this.getSelectionModel().selectedItemProperty().addListener((obs,oldVal,newVal)->{
            String propName = getPropertyName((Integer)sfpFrameTypeProperty.getValue());
            if(!propName.equals(newVal)){
                int newIndex = getPropertyIndex(newVal);
                sfpFrameTypeProperty.setValue(newIndex);
            }
        });
    }

    private String getPropertyName(Integer index){
        if(index == 0) return "48k";
        if(index == 1) return "96k";
        return null;
    }

    /**
     * Only "48k" maps to 0; any other label, including an unlisted one, maps to 1.
     */
    private int getPropertyIndex(String name){
        if(name.equals("48k")) return 0;
        return 1;
    }

    public void updateStatus() {
        // The stored value is cast to Integer, unboxed and used directly as the item position.
        int index = (Integer) this.sfpFrameTypeProperty.getValue();
        this.getSelectionModel().select(index);
    }

    @Override
    public void setup(VirtualDeviceFX vdFX){
        super.setup(vdFX);
        this.setMaxHeight(USE_COMPUTED_SIZE);
        this.setMinHeight(USE_COMPUTED_SIZE);
        this.setPrefHeight(USE_COMPUTED_SIZE);

        this.setPrefWidth(100);
        this.setMaxWidth(Double.NEGATIVE_INFINITY);
        this.setMinWidth(Double.NEGATIVE_INFINITY);
    }
}
