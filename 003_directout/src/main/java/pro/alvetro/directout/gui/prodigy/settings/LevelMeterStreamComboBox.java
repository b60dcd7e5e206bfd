/*
 * Combo box that picks the level meter stream speed, showing each speed's description and storing
 * its integer code on the device. Choosing an entry writes the code to the meterStreamSpeed
 * property. updateStatus reads the code back, except on its first call after linkToProperties,
 * when it selects the speed taken from preferences instead.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LevelMeterStreamComboBox extends DefaultComboBox<ASMData.MeterStreamSpeed> {


    private PropertyFX meterStreamSpeed;
    /**
     * Cleared by linkToProperties, so the next updateStatus applies the preference value once
     * before it starts following the device property.
     */
    boolean initialized;

    public LevelMeterStreamComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 150, 30);

        getItems().setAll(ASMData.MeterStreamSpeed.values());
        setConverter(new StringConverter<ASMData.MeterStreamSpeed>() {
            @Override
            public String toString(ASMData.MeterStreamSpeed object) {
                return object.getDescription();
            }

            @Override
            public ASMData.MeterStreamSpeed fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {
            ASMData.MeterStreamSpeed selectedItem = getSelectionModel().getSelectedItem();
            Integer code = selectedItem.getCode();
            meterStreamSpeed.setValue(code);
           });
    }




    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        meterStreamSpeed=virtualDeviceFX.getProperty("meterStreamSpeed");
        initialized=false;
    }

    public void updateStatus() {
        // On this first pass the device property is not read, so a device code that differs from
        // the stored preference only shows from the second updateStatus on.
        if(!initialized ){
            ASMData.MeterStreamSpeed fromPreferences = ASMData.MeterStreamSpeed.getFromPreferences();
            getSelectionModel().select(fromPreferences);
            initialized=true;
            return;
        }

        ASMData.MeterStreamSpeed fromCode = ASMData.MeterStreamSpeed.getFromCode((Integer) meterStreamSpeed.getValue());
        getSelectionModel().select(fromCode);
    }
}
