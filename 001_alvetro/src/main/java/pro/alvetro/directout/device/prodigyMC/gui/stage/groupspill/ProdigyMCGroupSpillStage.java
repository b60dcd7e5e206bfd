/*
 * Pinnable stage titled "Group Spill" whose content is built from the same building element that
 * is passed to the parent.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.groupspill;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;
import pro.alvetro.components.util.ResizeHelper;

public class ProdigyMCGroupSpillStage
        extends PinnableStage<ProdigyMCGroupSpillStageBuildingElement, ProdigyMCGroupSpillStageContent> {

    public ProdigyMCGroupSpillStage(ProdigyMCGroupSpillStageBuildingElement stripBuildingElement) {
        super(stripBuildingElement, new ProdigyMCGroupSpillStageContent(stripBuildingElement));
        setTitlePrefix("Group Spill");

        // These minimums (330 by 50) are repeated in the resize listener below, so change both
        // places together.
        setMinWidth(330.0);
        setMinHeight(50.0);

        ResizeHelper.addResizeListener(
                this,
                330.0,
                50.0);
    }
}
