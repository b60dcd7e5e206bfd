/*
 * Read-only LED that is green when the "selectedMADIRX" status property is 0 and gray for any
 * other value. A change listener on that property keeps it current.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MADI1RXSelected extends ReadOnlyLed {

    public MADI1RXSelected(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11);
    }

    public MADI1RXSelected(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(radius);
        final PropertyFX selectedMADIRXProperty = virtualDeviceFX.getStatusProperty("selectedMADIRX");

        // WeakChangeListener holds this lambda only weakly, so it is also given to
        // storeStrongReference; otherwise it could be collected and updates would stop.
        ChangeListener changeListener = (observable, oldValue, newValue) -> check(selectedMADIRXProperty);
        storeStrongReference(changeListener);
        selectedMADIRXProperty.valueProperty().addListener(new WeakChangeListener(changeListener));

        // Sets the colour from the current value, since the listener fires only on later changes.
        check(selectedMADIRXProperty);
    }

    private void check(PropertyFX selectedMADIRXProperty) {
        Integer selectedMADIRX = (Integer) selectedMADIRXProperty.getValue();

        if (selectedMADIRX == 0) {
            setGreen();
        }
        else {
            setGray();
        }
    }
}
