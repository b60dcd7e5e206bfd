/*
 * Links a combo box with the labels "56 Ch" and "64 Ch" to the device's SFPChannelCount property,
 * storing the label's list position (0 or 1) as the property's integer value. Selection changes
 * flow out through the listener added in linkToProperties. Property values flow in through
 * updateStatus, which needs the property field that linkToProperties assigns.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SFPChannelCountComboBox extends DefaultComboBox<String> {

    private PropertyFX sfpChannelCountProperty;
    public SFPChannelCountComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList("56 Ch","64 Ch"));

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {


        this.sfpChannelCountProperty = virtualDeviceFX.getProperty("SFPChannelCount");

        // Suppose the property holds 1 and the user picks "56 Ch". Then "64 Ch" differs,
        // getPropertyIndex returns 0 and the property is set to 0. Reselecting the label already
        // stored writes nothing.
        this.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> {
                    String propertyName = getPropertyName((Integer) sfpChannelCountProperty.getValue());

                    if (!propertyName.equals(newValue)) {
                        int newIndex = getPropertyIndex(newValue);
                        sfpChannelCountProperty.setValue(newIndex);
                    }
                });
    }

    /**
     * Returns null for any stored value outside 0 and 1.
     */
    private String getPropertyName(Integer index){
        if(index == 0) return "56 Ch";
        if(index == 1) return "64 Ch";
        return null;
    }

    private int getPropertyIndex(String name) {
        if (name.equals("56 Ch")) return 0;
        return 1;
    }

    public void updateStatus()
    {
        int index = (Integer) this.sfpChannelCountProperty.getValue();
        this.getSelectionModel().select(index);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX){
        super.setup(virtualDeviceFX);

        this.setMaxHeight(USE_COMPUTED_SIZE);
        this.setMinHeight(USE_COMPUTED_SIZE);
        this.setPrefHeight(USE_COMPUTED_SIZE);

        this.setPrefWidth(100);
        this.setMaxWidth(Double.NEGATIVE_INFINITY);
        this.setMinWidth(Double.NEGATIVE_INFINITY);
    }
}
