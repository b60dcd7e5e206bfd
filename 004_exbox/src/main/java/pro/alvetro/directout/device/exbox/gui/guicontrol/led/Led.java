/*
 * Base class for the clock LEDs. It holds the shared rule that maps a lock/sync status and the
 * selected master clock to gray, blinking green, blue, yellow or green. It also supplies the set
 * that keeps listeners strongly reachable when subclasses register them weakly.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import java.util.HashSet;
import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.LockSynch;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

/**
 *Класс описывает абстрактный светодиод.
 */


public abstract class Led extends ReadOnlyLed implements RefsHolder {


    /**
     * Created on first request in getStrongReferencesSet, so it stays null for an LED that stores
     * no reference.
     */
    private HashSet<Object> refs;

    public Led(double radius) {
        super(radius);

    }

    /**
     * Form for LEDs without a network source value. The null fourth argument disables the yellow
     * case.
     */
    protected void updateStatus(PropertyFX syncProperty, PropertyFX masterClockProperty, ClockSource clockSource) {
        updateStatus(syncProperty, masterClockProperty, clockSource, null);
    }

    protected void updateStatus(PropertyFX syncProperty, PropertyFX masterClockProperty, ClockSource clockSource, PropertyFX networkSRCProperty) {
        if (LockSynch.getFromCode((Integer) syncProperty.getValue()).equals(LockSynch.NO_SIGNAL)) {
            setGray();
        } else if (LockSynch.getFromCode((Integer) syncProperty.getValue()).equals(LockSynch.LOCK)) {
            setBlink(green);
        } else if (LockSynch.getFromCode((Integer) syncProperty.getValue()).equals(LockSynch.SYNCH)) {
            var fromCode = ClockSource.getFromCode((Integer) masterClockProperty.getValue());
            // Example with clockSource SC: a master clock of SC gives blue. Master clock PTP with
            // a network value of Integer 1 gives yellow, and anything else gives green.
            // Objects.equals against the boxed 1 matches only an Integer equal to 1.
            if (fromCode.equals(clockSource)) {
                setBlue();
            } else if(networkSRCProperty != null && Objects.equals(networkSRCProperty.getValue(), 1)){
                setYellow();
            } else {
                setGreen();
            }
        }
    }


    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }
}
