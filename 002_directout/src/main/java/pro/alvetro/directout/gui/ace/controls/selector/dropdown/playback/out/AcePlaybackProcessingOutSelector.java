/*
 * Playback output selector fixed to PROCESSING_OUTPUT, so patches go to the processing-out
 * property for the given index.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.playback.out;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackProcessingOutSelector extends AcePlaybackOutputSelector {

    public AcePlaybackProcessingOutSelector(VirtualDeviceFX virtualDeviceFX, int index) {
        super(
                virtualDeviceFX,
                Type.PROCESSING_OUTPUT,
                index);
    }
}
