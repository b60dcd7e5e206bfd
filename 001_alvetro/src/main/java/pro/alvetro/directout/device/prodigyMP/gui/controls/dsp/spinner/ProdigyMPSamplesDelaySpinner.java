/*
 * Samples delay spinner for this device, passing ProdigyMPDelayFacade.SAMPLES_LIMIT to the generic
 * SamplesDelaySpinner as its limit.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.spinner;

import pro.alvetro.components.presentation.delay.controls.SamplesDelaySpinner;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSamplesDelaySpinner extends SamplesDelaySpinner {
    public ProdigyMPSamplesDelaySpinner(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMPDelayFacade.SAMPLES_LIMIT);
    }
}
