/*
 * Label that shows the device's applicationVersion status value as its text. linkToProperties
 * looks the status property up once, and each updateStatus call copies its current value into the
 * label, so linkToProperties has to run before the first updateStatus.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ApplicationVersionLabel extends DefaultLabel {

    private PropertyFX applicationVersionProperty;

    public ApplicationVersionLabel(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        applicationVersionProperty = virtualDeviceFX.getStatusProperty("applicationVersion");
    }

    @Override
    public void updateStatus() {
        // The value is cast to String, so any other value type throws ClassCastException here.
        setText((String) applicationVersionProperty.getValue());
    }

}
