/*
 * Pinnable window that shows a group spill. It pairs the building element with a new content pane,
 * titles the window and sets a minimum size of 330 by 50.
 */
package pro.alvetro.directout.gui.ace.stage.group.spill;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;
import pro.alvetro.components.util.ResizeHelper;

public class AceGroupSpillStage extends PinnableStage<AceGroupSpillStageBuildingElement, AceGroupSpillStageContent> {

    public AceGroupSpillStage(AceGroupSpillStageBuildingElement stripBuildingElement) {
        super(stripBuildingElement, new AceGroupSpillStageContent(stripBuildingElement));
        setTitlePrefix("Group Spill");
        setMinWidth(330);
        setMinHeight(50);

        // The resize listener gets the same 330 by 50 limits, so dragging cannot shrink the window
        // below the minimum set above.
        ResizeHelper.addResizeListener(this, 330, 50);
    }
}
