/*
 * Child stage that pairs a meter building element with its content; all window behaviour comes
 * from ChildStage.
 */
package pro.alvetro.directout.gui.ace.stage.moseyec;

import pro.alvetro.components.presentation.stage.child.ChildStage;

public class AceMosEyecMeterStage extends ChildStage<AceMosEyecMeterBuildingElement, AceMosEyecMeterStageContent> {

    public AceMosEyecMeterStage(AceMosEyecMeterBuildingElement stageBuildingElement, AceMosEyecMeterStageContent childStageContent) {
        super(stageBuildingElement, childStageContent);
    }
}
