/*
 * Transparent pinnable stage that hosts channel source-patch content and shows "Source Patch" as
 * its title prefix.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel;

import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;

public class ChannelFXPatchStage extends PinnableStage {
    public ChannelFXPatchStage(ChannelFXPatchStageContent childStageContent) {
        super(null, childStageContent, StageStyle.TRANSPARENT);
        setTitlePrefix("Source Patch");
    }
}
