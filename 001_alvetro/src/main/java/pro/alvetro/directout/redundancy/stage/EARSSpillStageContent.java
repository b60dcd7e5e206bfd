/*
 * Content for an EARS spill child stage; it hands the building element to ChildStageContent and
 * overrides init with an empty body.
 */
package pro.alvetro.directout.redundancy.stage;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;

public class EARSSpillStageContent extends ChildStageContent<EARSSpillBuildingElement> {

    public EARSSpillStageContent(EARSSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected void init() {

    }

}
