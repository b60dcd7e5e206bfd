/*
 * Combo box for ClockRange choices, labelled 1 FS, 2 FS and 4 FS, that writes the chosen code into
 * a device property and reads it back. setup fills items and labels, linkToProperties finds the
 * property named by the property parameter and attaches the write listener, and updateStatus
 * selects the entry matching the property's code. Unlike the sibling combo boxes, it tolerates a
 * missing property in both directions.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.m1k2.controller.enums.ClockRange;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ClockRangeCmb extends DefaultComboBox<ClockRange> {

    @DefaultListenable
    private PropertyFX property;

    public ClockRangeCmb(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        getItems().setAll(ClockRange.values());

        setConverter(new StringConverter<>() {
            @Override
            public String toString(ClockRange object) {
                switch (object) {
                    case FS_1:
                        return "1 FS";
                    case FS_2:
                        return "2 FS";
                    case FS_4:
                        return "4 FS";
                    // Any other constant shows as empty text.
                    default:
                        return "";
                }
            }

            @Override
            public ClockRange fromString(String string) {
                return null;
            }
        });
        setPrefSize(100, 25);
        setMinSize(100, 25);
        setMaxSize(100, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String propertyName = (String) getParameters().get("property");
        property = virtualDeviceFX.getProperty(propertyName);
        getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }

            // The lookup may yield null; then selections are not written anywhere.
            if (property == null) {
                return;
            }

            // newValue is captured by the lambda, so the code written is the one selected when the
            // listener fired.
            ThreadHelper.moveToFXThread(() -> property.setValue(newValue.getCode()));
        });
    }

    public void updateStatus() {
        // Without a linked property the display defaults to FS_1 instead of failing on the read
        // below.
        if (property == null) {
            getSelectionModel().select(ClockRange.FS_1);
            return;
        }
        Integer value = (Integer) property.getValue();
        getSelectionModel().select(ClockRange.getFromCode(value));
    }
}
