package pro.alvetro.directout.gui.maven.stage.equalizer;

import pro.alvetro.directout.gui.prodigy.dsp.equalizer.ProdigyEqualizer;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Equalizer view of a Maven device. The device has no operational modes, so the add-filter area
 * is always the full palette of the base view.
 */
public class MavenEqualizer extends ProdigyEqualizer {

    public MavenEqualizer(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
}
