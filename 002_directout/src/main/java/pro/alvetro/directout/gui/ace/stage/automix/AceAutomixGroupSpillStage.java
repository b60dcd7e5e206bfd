/*
 * Builds the child window for an automix group spill, pairing the building element with a new
 * spill content and enforcing a 300 by 355 minimum size both on the stage and through the resize
 * listener.
 */
package pro.alvetro.directout.gui.ace.stage.automix;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.util.ResizeHelper;

public class AceAutomixGroupSpillStage extends ChildStage<AceAutomixGroupSpillBuildingElement, AceAutomixGroupSpillStageContent> {
    public static final double WIDTH_MIN = 300d;
    public static final double HEIGHT_MIN = 355d;

    // region Constructors
    public AceAutomixGroupSpillStage(AceAutomixGroupSpillBuildingElement buildingElement) {
        super(buildingElement, new AceAutomixGroupSpillStageContent(buildingElement));

        this.setMinWidth(WIDTH_MIN);
        this.setMinHeight(HEIGHT_MIN);

        ResizeHelper.addResizeListener(this, WIDTH_MIN, HEIGHT_MIN);
    }
    // endregion
}
