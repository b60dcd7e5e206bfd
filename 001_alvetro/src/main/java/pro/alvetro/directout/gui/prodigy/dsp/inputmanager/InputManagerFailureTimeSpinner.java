/*
 * Spinner for an input manager's failure time, from 0 to 300 in steps of 0.5 and starting at 0.5.
 * It reads failureTimeProperty and writes through setFailureTime.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerFailureTimeSpinner extends InputManagerBasicSpinner {

    public InputManagerFailureTimeSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, 300, .5, .5);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return inputManager.failureTimeProperty();
    }

    @Override
    protected void setPropertyValue(double newVal) {
        inputManager.setFailureTime(newVal);
    }
}
