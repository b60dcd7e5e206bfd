/*
 * Combo box listing every MeterStreamSpeed by its description, tied to the writable
 * "meterStreamSpeed" property, which holds an integer code. Choosing an item writes that item's
 * code. updateStatus maps the stored code back to a constant and selects it. linkToProperties must
 * run before either path.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LevelMeterStreamComboBox extends DefaultComboBox<ProdigyData.MeterStreamSpeed> {
    private PropertyFX meterStreamSpeed;

    public LevelMeterStreamComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 150, 30);
        getItems().setAll(ProdigyData.MeterStreamSpeed.values());
        setConverter(new StringConverter<ProdigyData.MeterStreamSpeed>() {

            @Override
            public String toString(ProdigyData.MeterStreamSpeed object) {
                // Each list entry and the selected entry are rendered as their description text.
                return object.getDescription();
            }

            @Override
            public ProdigyData.MeterStreamSpeed fromString(String string) {
                // Only the display direction is supplied; text is never turned back into an item
                // here.
                return null;
            }
        });
        setOnAction(event -> {
            ProdigyData.MeterStreamSpeed selectedItem = getSelectionModel().getSelectedItem();
            // The property stores the integer code, not the enum constant.
            Integer code = selectedItem.getCode();
            meterStreamSpeed.setValue(code);
        });

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        meterStreamSpeed = virtualDeviceFX.getProperty("meterStreamSpeed");
    }

    public void updateStatus() {
        // Reverses the handler's mapping: the stored value is cast to Integer and looked up with
        // getFromCode before selection.
        ProdigyData.MeterStreamSpeed fromCode = ProdigyData.MeterStreamSpeed.getFromCode((Integer) meterStreamSpeed.getValue());
        getSelectionModel().select(fromCode);
    }
}
