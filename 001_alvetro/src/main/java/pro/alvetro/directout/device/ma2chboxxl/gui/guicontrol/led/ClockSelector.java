/*
 * LED that picks one clock source: a click writes its sourceIdx into the device's clockSource
 * property, and a listener on that property re-runs check, so the LED is lit only while the
 * property holds this index and goes dark when another value is written.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockSelector extends OnOffLed {

    private final Integer sourceIdx;

    public Integer getSourceIdx() {
        return sourceIdx;
    }

    private void check(PropertyFX clockSourceProperty) {
        if (getSourceIdx() == clockSourceProperty.getValue()){
            setSelected(true);
        }else{
            setSelected(false);
        }
    }

    public ClockSelector(VirtualDeviceFX virtualDeviceFX, Integer sourceIdx) {
        this.sourceIdx = sourceIdx;
        PropertyFX clockSourceProperty = virtualDeviceFX.getProperty("clockSource");
        // Sets the starting state before any change event arrives.
        check(clockSourceProperty);
        setOnMouseClicked(event -> {
            clockSourceProperty.setValue(sourceIdx);
        });
        InvalidationListener invalidationListener = observable -> check(clockSourceProperty);
        // The property keeps the listener only through a weak reference, so this stored reference
        // keeps it alive for as long as the LED exists.
        this.storeStrongReference(invalidationListener);
        clockSourceProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }
}
