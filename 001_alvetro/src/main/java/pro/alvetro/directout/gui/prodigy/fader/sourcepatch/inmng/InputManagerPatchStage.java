/*
 * Transparent pinnable stage that hosts input-manager source-patch content and shows "Source
 * Patch" as its title prefix.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng;

import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;

public class InputManagerPatchStage extends PinnableStage {
    public InputManagerPatchStage(InputManagerPatchStageContent childStageContent) {
        super(null, childStageContent, StageStyle.TRANSPARENT);
        setTitlePrefix("Source Patch");
    }
}
