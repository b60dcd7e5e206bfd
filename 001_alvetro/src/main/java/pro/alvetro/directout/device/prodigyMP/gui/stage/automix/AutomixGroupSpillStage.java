/*
 * Creates the child window that hosts one automix group's fader spill. It builds the content from
 * the same element, then applies a 300 by 355 minimum to both the window and its resize handling.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.automix;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.util.ResizeHelper;

public class AutomixGroupSpillStage extends ChildStage<AutomixGroupSpillBuildingElement, AutomixGroupSpillStageContent> {

    public static final double WIDTH_MIN = 300;
    public static final double HEIGHT_MIN = 355;

    public AutomixGroupSpillStage( AutomixGroupSpillBuildingElement childWindowComponent ) {
        super( childWindowComponent, new AutomixGroupSpillStageContent( childWindowComponent ) );
        setMinWidth( WIDTH_MIN );
        setMinHeight( HEIGHT_MIN );
        ResizeHelper.addResizeListener( this, WIDTH_MIN, HEIGHT_MIN );
    }
}
