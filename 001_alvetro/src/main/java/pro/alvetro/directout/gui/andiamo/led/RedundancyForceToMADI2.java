/*
 * Makes one option of a radio-style group over the redundancySetting integer: clicking writes 4,
 * and the LED shows selected only while the value is 4. With the other redundancy LEDs here
 * holding 0, 1, 2 and 3, a value of 4 leaves this one selected and those four cleared.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RedundancyForceToMADI2 extends OnOffLed {

    public RedundancyForceToMADI2(VirtualDeviceFX virtualDeviceFX) {
        super(25);

        PropertyFX redundancySettingProperty = virtualDeviceFX.getProperty("redundancySetting");
        setOnMouseClicked(event -> { redundancySettingProperty.setValue(4); }); // 4 -> force MADI2
        ChangeListener changeListener = (observable, oldValue, newValue) -> { check(redundancySettingProperty); };
        storeStrongReference(changeListener);
        redundancySettingProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        // Initial paint, since the listener reacts only to changes made after it is attached.
        check(redundancySettingProperty);
    }

    private void check(PropertyFX redundancySettingProperty) {
        Integer redundancySettingValue = (Integer) redundancySettingProperty.getValue();
        if (redundancySettingValue == 4) {
            setSelected(true); // force MADI 2
        } else {
            setSelected(false);
        }
    }
}
