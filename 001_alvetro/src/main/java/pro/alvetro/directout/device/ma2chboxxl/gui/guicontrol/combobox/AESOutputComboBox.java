/*
 * Combo box that edits the AESOutputLevel property, offering "Encoder" for 0 and "Fixed" for 1.
 * linkToProperties stores the property and adds a selection listener that writes the chosen index
 * back. It also hands the property to wrap. updateStatus selects the list item at the property's
 * index, so the list order must match this numbering.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESOutputComboBox extends DefaultComboBox<String> {

    private PropertyFX aesOutputLevelProperty;

    public AESOutputComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList("Encoder", "Fixed"),
                new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        aesOutputLevelProperty = virtualDeviceFX.getProperty("AESOutputLevel");
        getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            String oldPropName = getPropName((Integer) aesOutputLevelProperty.getValue());
            // The write is skipped when the new selection already names the current value, so
            // updateStatus selecting the device's own value sends nothing back. For example, with
            // value 1 the current name is "Fixed": choosing "Fixed" writes nothing, and choosing
            // "Encoder" writes 0.
            if(!newValue.equals(oldPropName)) {
                Integer newIndex = getIndex(newValue);
                aesOutputLevelProperty.setValue(newIndex);
            }
        });

        wrap(virtualDeviceFX, new ComponentDomainElementFX[]{aesOutputLevelProperty});
    }

    @Override
    public void updateStatus() {
        // The cast unboxes the stored value, which is used directly as the list position.
        getSelectionModel().select((int) aesOutputLevelProperty.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setMinSize(-1,-1);
        setMaxSize(-1,-1);
        setPrefWidth(120);
        setPrefHeight(-1);
    }

    private Integer getIndex(String propName) {
        // Any name other than the two list items falls back to 0.
        Integer integer = 0;
        if(propName.equals("Encoder"))
            integer = 0;
        else if(propName.equals("Fixed"))
            integer = 1;
        return integer;
    }

    private String getPropName(int index) {
        // Indexes other than 0 and 1 give null.
        String name = null;
        if(index == 0)
            name = "Encoder";
        else if(index == 1)
            name = "Fixed";
        return name;
    }
}
