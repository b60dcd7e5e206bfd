/*
 * Provides a drop-down of every ProdigyData.ActionTriggers value, each shown by its description,
 * bound to a device property whose name is given at construction. Choosing an item writes that
 * trigger's code to the property. updateStatus moves the selection back to the trigger matching
 * the property's current code. linkToProperties stores the property, so it must run before
 * updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.gpio.combobox;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyTriggerForActionComboBox  extends DefaultComboBox<ProdigyData.ActionTriggers> {
    private PropertyFX gpioActionProperty;

    public ProdigyTriggerForActionComboBox(VirtualDeviceFX virtualDeviceFX, String property) {
        // The property name travels to linkToProperties as a control parameter under the key
        // "property".
        super(virtualDeviceFX, new DefaultControlParameter("property", property));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFx) {
        super.setup(virtualDeviceFx);
        setPrefWidth(180);
        // The list is filled with every enum constant in declaration order, replacing any earlier
        // items.
        getItems().setAll(ProdigyData.ActionTriggers.values());
        setConverter(new StringConverter<ProdigyData.ActionTriggers>() {

            @Override
            public String toString(ProdigyData.ActionTriggers object) {
                return object.getDescription();
            }

            @Override
            public ProdigyData.ActionTriggers fromString(String string) {
                return null;
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFx) {
        String property = (String) getParameters().get("property");
        gpioActionProperty = virtualDeviceFx.getProperty(property);
        // Selecting an item stores only its numeric code, not the enum constant.
        setOnAction(event -> gpioActionProperty.setValue(getSelectionModel().getSelectedItem().getCode()));
        wrap(virtualDeviceFx, gpioActionProperty);
    }

    @Override
    public void updateStatus() {
        // The stored value is cast to Integer and mapped back to a constant through getFromCode.
        getSelectionModel().select(ProdigyData.ActionTriggers.getFromCode((Integer) gpioActionProperty.getValue()));
    }
}
