/*
 * Combo box for the BNCFrameType property, listing "48k" at index 0 and "96k" at index 1, so the
 * list position equals the property value. A listener added in linkToProperties writes the user's
 * selection back to the property. updateStatus selects the item at the property's current index,
 * so linkToProperties must run first to set the property field.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCFrameType extends DefaultComboBox<String> {

    private PropertyFX bncFrameTypeProperty;

    public BNCFrameType(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList("48k", "96k"), new DefaultControlParameter[]{});
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        bncFrameTypeProperty = virtualDeviceFX.getProperty("BNCFrameType");
        getSelectionModel().selectedItemProperty().addListener(((observable, oldValue, newValue) -> {
            String propertyName = getPropertyName((Integer) bncFrameTypeProperty.getValue());
            // The write happens only when the selection differs from the item for the current
            // value. For example, with value 1 ("96k") and "48k" picked, 0 is written.
            if(!propertyName.equals(newValue)) {
                int newIndex = getPropertyIndex(newValue);
                bncFrameTypeProperty.setValue(newIndex);
            }
        }));
    }

    private String getPropertyName(Integer index) {
        if(index == 0)
            return "48k";
        else if(index == 1)
            return "96k";
        return null;
    }

    private int getPropertyIndex(String name) {
        if(name.equals("48k"))
            return 0;
        else return 1;
    }


    @Override
    public void updateStatus() {
        getSelectionModel().select((int)bncFrameTypeProperty.getValue());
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
