/*
 * Ties a combo box listing "56 Ch" and "64 Ch" to the device's SCChannelCount property, whose
 * integer value is the position of the shown label in that list. linkToProperties fetches the
 * property and installs the selection listener. It must be called before updateStatus, which reads
 * the stored property value to set the selection.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SCChannelCount extends DefaultComboBox<String> {

    private PropertyFX scChannelCountProperty;
    public SCChannelCount(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList("56 Ch","64 Ch"));

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {


        this.scChannelCountProperty = virtualDeviceFX.getProperty("SCChannelCount");

        // Compares against the label for the stored value so that selections driven by
        // updateStatus are not written again. Picking "64 Ch" while the property holds 0 writes 1.
        this.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> {
            String propertyName = getPropertyName((Integer) scChannelCountProperty.getValue());

            if (!propertyName.equals(newValue)) {
                int newIndex = getPropertyIndex(newValue);
                scChannelCountProperty.setValue(newIndex);
            }
        });
    }

    private String getPropertyName(Integer index){
        if(index == 0) return "56 Ch";
        if(index == 1) return "64 Ch";
        return null;
    }

    /**
     * Every label other than "56 Ch" maps to 1.
     */
    private int getPropertyIndex(String name) {
        if (name.equals("56 Ch")) return 0;
        return 1;
    }

    public void updateStatus()
    {
        int index = (Integer) this.scChannelCountProperty.getValue();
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
