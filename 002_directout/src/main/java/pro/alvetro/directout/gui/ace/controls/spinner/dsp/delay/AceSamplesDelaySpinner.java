/*
 * Sets up the samples-delay spinner for an ACE device, passing the device and the samples limit
 * from the ACE delay facade to the shared base spinner.
 */
package pro.alvetro.directout.gui.ace.controls.spinner.dsp.delay;

import pro.alvetro.components.presentation.delay.controls.SamplesDelaySpinner;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSamplesDelaySpinner extends SamplesDelaySpinner {

    public AceSamplesDelaySpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, AceDelayFacade.SAMPLES_LIMIT);
    }
}
