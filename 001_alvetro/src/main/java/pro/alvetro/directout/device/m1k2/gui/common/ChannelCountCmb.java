/*
 * Combo box that offers every ChannelCount value and keeps one device property in step with the
 * choice. Calls are expected in the order setup, linkToProperties, updateStatus: setup fills the
 * items and display, linkToProperties looks up the property named by the property parameter and
 * writes the selected code into it, and updateStatus selects the entry matching the property's
 * current integer.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.m1k2.controller.enums.ChannelCount;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ChannelCountCmb extends DefaultComboBox<ChannelCount> {

    @DefaultListenable
    private PropertyFX property;

    public ChannelCountCmb(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        getItems().setAll(ChannelCount.values());

        setConverter(new StringConverter<>() {
            @Override
            public String toString(ChannelCount object) {
                // Shows the numeric code rather than the enum name.
                return object.getCode()+"";
            }

            @Override
            public ChannelCount fromString(String string) {
                return null;
            }
        });
        setPrefSize(100, 25);
        setMaxSize(100, 25);
        setMinSize(100, 25);

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String propertyName = (String) getParameters().get("property");
        property = virtualDeviceFX.getProperty(propertyName);
        // A null selection writes nothing, leaving the property at its last code.
        getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            property.setValue(newValue.getCode());
        });
    }

    public void updateStatus() {
        // Needs linkToProperties to have run first; the property value is expected to be an
        // Integer code.
        Integer value = (Integer) property.getValue();
        getSelectionModel().select(ChannelCount.getFromCode(value));
    }
}
