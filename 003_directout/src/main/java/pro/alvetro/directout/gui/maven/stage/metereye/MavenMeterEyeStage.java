/*
 * Child window for a single meter view, which hands its building element and content to the
 * ChildStage base class.
 */
package pro.alvetro.directout.gui.maven.stage.metereye;

import pro.alvetro.components.presentation.stage.child.ChildStage;

public class MavenMeterEyeStage extends ChildStage<MavenMeterEyeBuildingElement, MavenMeterEyeStageContent> {
    public MavenMeterEyeStage(MavenMeterEyeBuildingElement buildingElement, MavenMeterEyeStageContent stageContent) {
        super(buildingElement, stageContent);
    }
}
