/*
 * Transparent, pinnable window that hosts any PatchStageContent and gives its title the "Source
 * Patch" prefix.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel;

import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.PatchStageContent;

public class PatchStage extends PinnableStage {
    public PatchStage(PatchStageContent childStageContent) {
        super(null, childStageContent, StageStyle.TRANSPARENT);
        setTitlePrefix("Source Patch");
    }

}
