/*
 * Provides the child window that pairs a meter-eye building element with its content, all of its
 * behaviour coming from ChildStage.
 */
package pro.alvetro.directout.gui.prodigy.metereye;

import pro.alvetro.components.presentation.stage.child.ChildStage;

public class ProdigyMeterEyeStage extends ChildStage<ProdigyMeterEyeBuildingElement, ProdigyMeterEyeStageContent> {

    public ProdigyMeterEyeStage(ProdigyMeterEyeBuildingElement buildingElement, ProdigyMeterEyeStageContent stageContent) {
        super(buildingElement, stageContent);
    }
}
