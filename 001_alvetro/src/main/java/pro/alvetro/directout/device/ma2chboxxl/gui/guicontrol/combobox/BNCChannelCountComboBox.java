/*
 * Combo box for the BNCChannelCount property, listing "56 Ch" at index 0 and "64 Ch" at index 1,
 * so the list position equals the property value. A listener added in linkToProperties writes the
 * user's selection back to the property. updateStatus selects the item at the property's current
 * index, so linkToProperties must run first to set the property field.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCChannelCountComboBox extends DefaultComboBox<String> {

    private PropertyFX bncChannelCountProperty;

    public BNCChannelCountComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList("56 Ch", "64 Ch"), new DefaultControlParameter[]{});
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        bncChannelCountProperty = virtualDeviceFX.getProperty("BNCChannelCount");
        getSelectionModel().selectedItemProperty().addListener(((observable, oldValue, newValue) -> {
            String propertyName = getPropertyName((Integer) bncChannelCountProperty.getValue());
            // The write happens only when the selection differs from the item for the current
            // value. For example, with value 0 and "64 Ch" picked, getPropertyIndex returns 1 and
            // that value is written.
            if(!propertyName.equals(newValue)) {
                int newIndex = getPropertyIndex(newValue);
                bncChannelCountProperty.setValue(newIndex);
            }
        }));
    }

    private String getPropertyName(Integer index) {
        if(index == 0)
            return "56 Ch";
        else if(index == 1)
            return "64 Ch";
        return null;
    }

    private int getPropertyIndex(String name) {
        if(name.equals("56 Ch"))
            return 0;
        else return 1;
    }


    @Override
    public void updateStatus() {
        getSelectionModel().select((int)bncChannelCountProperty.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setMaxHeight(-1);
        setMinHeight(-1);
        setPrefHeight(-1);

        setPrefWidth(100);
        // NEGATIVE_INFINITY is USE_PREF_SIZE, which pins the width at 100, while the -1 values
        // leave the height computed.
        setMaxWidth(Double.NEGATIVE_INFINITY);
        setMinWidth(Double.NEGATIVE_INFINITY);
    }
}
