/*
 * Presents code 1 of the shared redundancySetting integer as a selectable LED. A click stores 1,
 * and check selects the LED only for 1 and clears it for every other code. Siblings in this
 * package own codes 0, 2, 3 and 4, so at most one of the group is selected.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RedundancyMADI1WithPriority extends OnOffLed {

    public RedundancyMADI1WithPriority(VirtualDeviceFX virtualDeviceFX) {
        super(25);

        PropertyFX redundancySettingProperty = virtualDeviceFX.getProperty("redundancySetting");
        setOnMouseClicked(event -> { redundancySettingProperty.setValue(1); }); // 1 -> MADI1
        ChangeListener changeListener = (observable, oldValue, newValue) -> { check(redundancySettingProperty); };
        // Kept strongly here because the property holds only the weak wrapper; without it the
        // listener could be collected and the LED would stop following the setting.
        storeStrongReference(changeListener);
        redundancySettingProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        check(redundancySettingProperty);
    }

    private void check(PropertyFX redundancySettingProperty) {
        Integer redundancySettingValue = (Integer) redundancySettingProperty.getValue();
        if (redundancySettingValue == 1) {
            setSelected(true); // MADI 1 with priority
        } else {
            setSelected(false);
        }
    }
}
