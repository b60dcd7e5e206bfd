/*
 * A spinner for the AD calibration level, linked to the device property named by AD_KEY.
 */
package pro.alvetro.directout.gui.andiamo.spinner;

import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAdCalibrationSpinner extends AndiamoCalibrationSpinner {

    private PropertyFX adCalibrationLevelProperty;

    public AndiamoAdCalibrationSpinner(VirtualDeviceFX virtualDeviceFX) {
        // The range is -2.99 to 12.0, starting at 0.0 with steps of 0.01.
        super(virtualDeviceFX, -2.99, 12.0, 0.0, 0.01);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        adCalibrationLevelProperty = virtualDeviceFX.getProperty(AD_KEY);
        // On each action, the spinner's value is written back to the device property.
        setOnAction(() -> adCalibrationLevelProperty.setValue(getValue()));
        wrap(virtualDeviceFX, (ComponentDomainElementFX) adCalibrationLevelProperty);
    }

    public void updateStatus() {
        // Before linkToProperties has run there is no property, so nothing is updated.
        if (adCalibrationLevelProperty == null) return;
        setValue((Double)adCalibrationLevelProperty.getValue());
    }
}
