/*
 * Window content for a spilled EARS block: the constructor only passes the building element to
 * ChildStageContent, and the content field is marked as the custom-panel parent content.
 */
package pro.alvetro.directout.redundancy.stage;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelParentContent;
import pro.alvetro.directout.redundancy.panes.EARSInfo;

public class EARSSpillStageContent extends ChildStageContent<EARSSpillBuildingElement> {
    @CustomPanelParentContent
    protected EARSInfo content;

    public EARSSpillStageContent(EARSSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    protected void init() {
    }
}
