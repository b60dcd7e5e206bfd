/*
 * Spinner for an input manager's enable time, from 0 to 300 in steps of 0.5 and starting at 0. It
 * reads enableTimeProperty and writes through setEnableTime.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerEnableTimeSpinner extends InputManagerBasicSpinner {

    public InputManagerEnableTimeSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, 300, 0, .5);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return inputManager.enableTimeProperty();
    }

    @Override
    protected void setPropertyValue(double newVal) {
        inputManager.setEnableTime(newVal);
    }
}
