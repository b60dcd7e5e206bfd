/*
 * A delay spinner counted in samples, built on the shared samples spinner and bounded by the Maven
 * delay facade's SAMPLES_LIMIT.
 */
package pro.alvetro.directout.gui.maven.spinner.dsp.delay;

import pro.alvetro.components.presentation.delay.controls.SamplesDelaySpinner;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSamplesDelaySpinner extends SamplesDelaySpinner {

    public MavenSamplesDelaySpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, MavenDelayFacade.SAMPLES_LIMIT);
    }
}
