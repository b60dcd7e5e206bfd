/*
 * Playback output selector fixed to PROCESSING_SEND, so patches go to the processing-send property
 * for an index.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.playback.out;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackSendSelector extends AcePlaybackOutputSelector {

    public AcePlaybackSendSelector(VirtualDeviceFX virtualDeviceFX, int index) {
        super(
                virtualDeviceFX,
                Type.PROCESSING_SEND,
                index);
    }
}
