/*
 * Child-stage content for an EARS spill element: the constructor hands the element to the base
 * class, and the init hook adds nothing.
 */
package pro.alvetro.directout.redundancy.stage;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.redundancy.panes.EARSInfo;

public class EARSSpillStageContent extends ChildStageContent<EARSSpillBuildingElement> {
    protected EARSInfo content;

    public EARSSpillStageContent(final EARSSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected void init() {

    }
}
