/*
 * A pinnable stage for a group spill view, titled "Group Spill". Its 330 by 50 minimum size is set
 * both as stage minimums and through the resize listener.
 */
package pro.alvetro.directout.gui.maven.stage.group.spill;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;
import pro.alvetro.components.util.ResizeHelper;

public class MavenGroupSpillStage extends PinnableStage<MavenGroupSpillStageBuildingElement, MavenGroupSpillStageContent> {

    public MavenGroupSpillStage(MavenGroupSpillStageBuildingElement stripBuildingElement) {
        super(stripBuildingElement, new MavenGroupSpillStageContent(stripBuildingElement));
        setTitlePrefix("Group Spill");
        setMinWidth(330);
        setMinHeight(50);

        ResizeHelper.addResizeListener(this, 330, 50);
    }
}
