/*
 * Acts as one radio-style option for the shared redundancySetting integer: a click writes 3, and
 * the LED is selected only while the value equals 3. The other redundancy LEDs in this package use
 * codes 0, 1, 2 and 4 for the same property, so at most one of them shows selected at a time.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RedundancyForceToMADI1 extends OnOffLed {

    public RedundancyForceToMADI1(VirtualDeviceFX virtualDeviceFX) {
        super(25);

        PropertyFX redundancySettingProperty = virtualDeviceFX.getProperty("redundancySetting");
        setOnMouseClicked(event -> { redundancySettingProperty.setValue(3); }); // 3 -> force MADI1
        ChangeListener changeListener = (observable, oldValue, newValue) -> { check(redundancySettingProperty); };
        storeStrongReference(changeListener);
        redundancySettingProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        // Initial paint, because the listener fires only on changes made after it is attached.
        check(redundancySettingProperty);
    }

    private void check(PropertyFX redundancySettingProperty) {
        Integer redundancySettingValue = (Integer) redundancySettingProperty.getValue();
        if (redundancySettingValue == 3) {
            setSelected(true); // force MADI 1
        } else {
            setSelected(false);
        }
    }
}
