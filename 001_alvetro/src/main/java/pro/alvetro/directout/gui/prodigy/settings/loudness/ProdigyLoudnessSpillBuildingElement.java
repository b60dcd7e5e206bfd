package pro.alvetro.directout.gui.prodigy.settings.loudness;

import pro.alvetro.components.presentation.loudness.LoudnessSpillBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Loudness spill window element of a Prodigy device; its class name keys the stored window.
 */
public class ProdigyLoudnessSpillBuildingElement extends LoudnessSpillBuildingElement {

    public ProdigyLoudnessSpillBuildingElement(VirtualDeviceFX virtualDeviceFX, int loudnessIndex) {
        super(virtualDeviceFX, loudnessIndex);
    }
}
