/*
 * Read-only LED that is green while the "PSU1Status" status property is true and gray while it is
 * false. It is updated on every change of that property.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PSU1Status extends ReadOnlyLed {


    private PropertyFX PSU1StatusProperty;

    public PSU1Status(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11);
    }

    public PSU1Status(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(radius);

        PSU1StatusProperty = virtualDeviceFX.getStatusProperty("PSU1Status");
        // WeakChangeListener holds this lambda only weakly, so it is also given to
        // storeStrongReference; otherwise it could be collected and updates would stop.
        ChangeListener changeListener = (observable, oldValue, newValue) -> check(PSU1StatusProperty);
        storeStrongReference(changeListener);
        PSU1StatusProperty.valueProperty().addListener(new WeakChangeListener(changeListener));

        check(PSU1StatusProperty);
    }

    private void check(PropertyFX PSU1StatusProperty) {
        // The value is cast and unboxed as a Boolean, so it must hold a non-null Boolean or this
        // line throws.
        if ((Boolean) PSU1StatusProperty.getValue()) {
            setGreen();
        }
        else {
            setGray();
        }
    }
}
