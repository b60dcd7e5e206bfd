/*
 * Shared base for the eye labels. It builds a DefaultLabel with no control parameters, and
 * linkToProperties fetches the device's "homeMetersMode" GUI property so each subclass's
 * updateStatus can pick its text from the meter binding mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DSPEyeLabel extends DefaultLabel {

    /**
     * Stays null until linkToProperties has run, and the subclasses' updateStatus reads it without
     * a null check.
     */
    protected PropertyFX homeMetersMode;

    public DSPEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        homeMetersMode = virtualDeviceFX.getGuiProperty("homeMetersMode");
    }

}
