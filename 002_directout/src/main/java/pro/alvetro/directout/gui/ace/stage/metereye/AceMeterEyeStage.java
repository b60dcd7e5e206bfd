/*
 * Child window for a single meter-eye element, passing the element and its prebuilt content
 * straight to ChildStage.
 */
package pro.alvetro.directout.gui.ace.stage.metereye;

import pro.alvetro.components.presentation.stage.child.ChildStage;

public class AceMeterEyeStage extends ChildStage<AceMeterEyeBuildingElement, AceMeterEyeStageContent> {
    public AceMeterEyeStage(AceMeterEyeBuildingElement buildingElement, AceMeterEyeStageContent stageContent) {
        super(buildingElement, stageContent);
    }
}
