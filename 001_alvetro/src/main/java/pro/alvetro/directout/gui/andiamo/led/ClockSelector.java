/*
 * Makes one on/off LED per clock source index. A click writes that index into the device's
 * syncSource property, and a listener reselects the LED whenever syncSource changes. Selectors
 * sharing the property act as a group, since only one whose index matches the current value is
 * selected.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockSelector extends OnOffLed {

    private final Integer sourceIdx;

    public ClockSelector(VirtualDeviceFX virtualDeviceFX, Integer sourceIdx) {
        this.sourceIdx = sourceIdx;
        PropertyFX syncSourceProperty = virtualDeviceFX.getProperty("syncSource");

        // Sets the initial selection before the click handler and listener are attached.
        check(syncSourceProperty);

        this.setOnMouseClicked(event -> {
            syncSourceProperty.setValue(sourceIdx);
        });
        InvalidationListener listener = o -> this.check(syncSourceProperty);
        this.storeStrongReference(listener);
        syncSourceProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
    }

    public Integer getSourceIdx() {
        return sourceIdx;
    }

    /**
     * Example: with syncSource at 2, the selector built with index 2 is selected and one built
     * with 0 is not.
     */
    private void check(PropertyFX syncSourceProperty) {
        if(this.getSourceIdx() == syncSourceProperty.getValue()) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }
}
