/*
 * Binds code 2 of redundancySetting to an LED that behaves like one radio button: a click writes
 * 2, and selection follows whether the current value equals 2. Because selection is set only from
 * the property, the LED changes after the property value changes, not on the click itself.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RedundancyMADI2WithPriority extends OnOffLed {

    public RedundancyMADI2WithPriority(VirtualDeviceFX virtualDeviceFX) {
        super(25);

        PropertyFX redundancySettingProperty = virtualDeviceFX.getProperty("redundancySetting");
        setOnMouseClicked(event -> { redundancySettingProperty.setValue(2); }); // 2 -> MADI 2
        ChangeListener changeListener = (observable, oldValue, newValue) -> { check(redundancySettingProperty); };
        storeStrongReference(changeListener);
        redundancySettingProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        check(redundancySettingProperty);
    }

    private void check(PropertyFX redundancySettingProperty) {
        // The cast expects an Integer in the property; a value of 2 selects, while for example 0
        // or 4 clear the LED.
        Integer redundancySettingValue = (Integer) redundancySettingProperty.getValue();
        if (redundancySettingValue == 2) {
            setSelected(true); // MADI 2 with priority
        } else {
            setSelected(false);
        }
    }
}
