/*
 * Samples delay spinner for this device. It hands the delay facade's SAMPLES_LIMIT to the shared
 * SamplesDelaySpinner, which does everything else.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.spinner;

import pro.alvetro.components.presentation.delay.controls.SamplesDelaySpinner;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSamplesDelaySpinner extends SamplesDelaySpinner {
    public ProdigyMXSamplesDelaySpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXDelayFacade.SAMPLES_LIMIT);
    }
}
