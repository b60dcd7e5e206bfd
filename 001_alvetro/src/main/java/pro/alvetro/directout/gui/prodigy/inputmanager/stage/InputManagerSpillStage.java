/*
 * Child stage for an Input Manager spill window whose title follows the building element's label.
 */
package pro.alvetro.directout.gui.prodigy.inputmanager.stage;

import pro.alvetro.components.presentation.stage.child.ChildStage;

public abstract class InputManagerSpillStage
        extends ChildStage<InputManagerSpillBuildingElement, InputManagerSpillStageContent<?>>
{
    protected InputManagerSpillStage(
            InputManagerSpillBuildingElement stageBuildingElement,
            InputManagerSpillStageContent<?> stageContent
    ) {
        super(stageBuildingElement, stageContent);

        // The title shows the label computed from the element's index at construction time.
        titleLabelProperty().bind(stageBuildingElement.labelProperty());
    }
}
