/*
 * Shows standard routing as selected exactly while individualRoutingEnable is false. A click sets
 * that flag to false, and the LED then becomes selected through the property listener rather than
 * directly.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class StandardRouting  extends OnOffLed {

    private final VirtualDeviceFX virtualDeviceFX;

    public StandardRouting(VirtualDeviceFX virtualDeviceFX) {
        super(25);

        this.virtualDeviceFX = virtualDeviceFX;

        PropertyFX individualRoutingProperty = virtualDeviceFX.getProperty("individualRoutingEnable");
        // The click does not touch the selection; check runs when the property changes and selects
        // the LED.
        setOnMouseClicked(event -> {
            individualRoutingProperty.setValue(false);
        });
        ChangeListener changeListener = (observable, oldValue, newValue) -> {
            check(individualRoutingProperty);
        };
        // Held strongly because the property keeps only the weak wrapper; otherwise the listener
        // could be collected and updates would stop.
        storeStrongReference(changeListener);
        individualRoutingProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        check(individualRoutingProperty);
    }

    private void check(PropertyFX individualRoutingProperty) {
        if (!(Boolean)individualRoutingProperty.getValue()) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }
}
