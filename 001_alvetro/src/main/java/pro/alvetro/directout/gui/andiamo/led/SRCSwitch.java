/*
 * Two-way binds an on/off LED to one of four SRC properties chosen by group number. Property
 * changes update the selection through check, and selection changes write back to the property;
 * each side writes only when the values differ, so an update from one side does not echo back
 * without end.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SRCSwitch extends OnOffLed {

    public SRCSwitch(VirtualDeviceFX virtualDeviceFX, int numberOfGroup) {
        this(virtualDeviceFX, numberOfGroup, 22);
    }

    public SRCSwitch(VirtualDeviceFX virtualDeviceFX, int numberOfGroup, double diameter) {
        super(diameter);

        String propertyName = "";
        // Only groups 0 to 3 have a property name; for example group 2 selects "SRC1724".
        switch (numberOfGroup) {
            case 0:
                propertyName = "SRC0108";
                break;
            case 1:
                propertyName = "SRC0916";
                break;
            case 2:
                propertyName = "SRC1724";
                break;
            case 3:
                propertyName = "SRC2532";
                break;
        }
        PropertyFX SRCProperty = virtualDeviceFX.getProperty(propertyName);
        // Syncs the selection to the device value before the selection listener is attached, so
        // this initial sync does not write back to the property.
        check(SRCProperty);
        ChangeListener changeListener = (observable, oldValue, newValue) -> {
            check(SRCProperty);
        };
        storeStrongReference(changeListener);
        SRCProperty.valueProperty().addListener(new WeakChangeListener(changeListener));

        selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (SRCProperty.getValue() != newValue) {
                SRCProperty.setValue(newValue);
            }
        });
    }

    private void check(PropertyFX SRCProperty) {
        Boolean value = (Boolean) SRCProperty.getValue();
        if (isSelected() != value) {
            setSelected(value);
        }
    }
}
