/*
 * A transparent, expandable child window for one custom panel. Its building element and content
 * are the shared instances CustomPanelsUtils holds for the given index, so
 * CustomPanelsUtils.initialize must have run before construction. Clearing the multiselection also
 * clears the panel's own selection.
 */
package pro.alvetro.components.presentation.util.layout.stage.custompanel;

import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.custompanel.util.CustomPanelMultiselection;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.components.util.ResizeHelper;

public class CustomPanelStage extends ChildStage<CustomPanelStageBuildingElement, CustomPanelChildStageContent> {

    public CustomPanelStage(int customPanelIdx) {
        super(CustomPanelsUtils.getBuildingElement(customPanelIdx),
                CustomPanelsUtils.getChildStageContent(customPanelIdx),
                StageStyle.TRANSPARENT);

        setMinWidth(800.0);
        setMinHeight(550.0);

        setExpandable(true);
        setExpandPolicy(ExpandPolicy.FILL_SCREEN);
        // The resize listener is set up last, after the minimum size and the fill-screen expand
        // policy are in place.
        ResizeHelper.addResizeListener(this, 1050.0, 800.0);
    }

    @Override
    protected void onExpandedChanged() {
        super.onExpandedChanged();

        // Runs after the base handling, so horizontal dragging is switched back on after every
        // change of the expanded state.
        setDraggableX(true);
    }

    @Override
    protected void clearMultiselectionAction() {
        super.clearMultiselectionAction();

        // The cast relies on the content element being the CustomPanelChildStageContent passed to
        // the constructor.
        CustomPanelChildStageContent customPanel = (CustomPanelChildStageContent) getContentElement();
        CustomPanelMultiselection customPanelMultiselection = customPanel.getCustomPanelMultiselection();

        customPanelMultiselection.clearAll();
    }
}
