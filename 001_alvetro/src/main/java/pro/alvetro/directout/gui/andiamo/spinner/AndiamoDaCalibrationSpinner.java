/*
 * A spinner for the DA calibration level, linked to the device property named by DA_KEY.
 */
package pro.alvetro.directout.gui.andiamo.spinner;

import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoDaCalibrationSpinner extends AndiamoCalibrationSpinner {

    private PropertyFX daCalibrationLevelProperty;

    public AndiamoDaCalibrationSpinner(VirtualDeviceFX virtualDeviceFX) {
        // The range is -11.99 to 3.0, starting at 0.0 with steps of 0.01.
        super(virtualDeviceFX, -11.99, 3.0, 0.0, 0.01);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        daCalibrationLevelProperty = virtualDeviceFX.getProperty(DA_KEY);
        // On each action, the spinner's value is written back to the device property.
        setOnAction(() -> daCalibrationLevelProperty.setValue(getValue()));
        wrap(virtualDeviceFX, (ComponentDomainElementFX) daCalibrationLevelProperty);
    }

    public void updateStatus() {
        // Before linkToProperties has run there is no property, so nothing is updated.
        if (daCalibrationLevelProperty == null) return;
        setValue((Double)daCalibrationLevelProperty.getValue());
    }
}
