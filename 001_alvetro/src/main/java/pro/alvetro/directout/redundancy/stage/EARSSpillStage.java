/*
 * Binds an EARS spill building element to its content as a child stage, passing both unchanged to
 * ChildStage.
 */
package pro.alvetro.directout.redundancy.stage;

import pro.alvetro.components.presentation.stage.child.ChildStage;

public class EARSSpillStage extends ChildStage<EARSSpillBuildingElement, EARSSpillStageContent> {

    public EARSSpillStage(EARSSpillBuildingElement stageBuildingElement, EARSSpillStageContent childWindowComponent) {
        super(stageBuildingElement, childWindowComponent);
    }

}
