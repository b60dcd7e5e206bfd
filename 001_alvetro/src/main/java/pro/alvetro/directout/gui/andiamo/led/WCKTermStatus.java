/*
 * Shows the WCKTerm75Ohm setting as a read-only LED: yellow while true, gray while false, painted
 * once at construction and again on each change.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WCKTermStatus extends ReadOnlyLed {

    public WCKTermStatus(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11);
    }

    public WCKTermStatus(VirtualDeviceFX virtualDeviceFX, double diameter) {
        super(diameter);

        PropertyFX WCKTerm75OhmProperty = virtualDeviceFX.getProperty("WCKTerm75Ohm");
        ChangeListener changeListener = (observable, oldValue, newValue) -> check((Boolean)newValue);
        // Kept strongly here since the property holds only a weak wrapper; without it the listener
        // could be collected and updates would stop.
        storeStrongReference(changeListener);
        WCKTerm75OhmProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        check((Boolean)WCKTerm75OhmProperty.getValue());
    }

    private void check(Boolean value) {
        if (value) {
            setYellow();
        } else {
            setGray();
        }
    }
}
