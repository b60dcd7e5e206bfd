/*
 * Pinnable stage content with no device that starts unpinned and hides its pin, ID label,
 * hardcoded ID label and separator label.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PatchStageContent extends PinnableStageContent {

    public PatchStageContent() {
        // The cast picks the superclass constructor that takes a VirtualDeviceFX, since a bare
        // null would not say which one to use.
        super((VirtualDeviceFX) null);
        setPinned(false);
        getPin().setVisible(false);
        labelId.setVisible(false);
        hardcodedIdLabel.setVisible(false);
        separatorLabel.setVisible(false);
    }

}
