/*
 * Configures a ControlsFX PopOver with an always-visible header and no close button, detaching or
 * animation. It sits with its arrow at the left centre and hides on outside clicks or on any mouse
 * release inside it.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import javafx.geometry.Insets;
import javafx.scene.input.MouseEvent;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

// Controls FX
public class SrcDestListPopOver extends PopOver {
  public SrcDestListPopOver() {
    super();
    getRoot().setPadding(new Insets(5, 12, 12, 12));
    setHeaderAlwaysVisible(true);
    setCloseButtonEnabled(false);
    GUIHelper.setAlvetroPopOverStyle(this);
    setAutoHide(true);
    setCornerRadius(5);
    setDetachable(false);
    setDetached(false);
    setAnimated(false);
    // Lets the popover shift its position so it stays within the screen.
    setAutoFix(true);
    setAnchorLocation(AnchorLocation.CONTENT_TOP_LEFT);
    setArrowLocation(ArrowLocation.LEFT_CENTER);

    // -- listener
    this.addEventFilter(MouseEvent.MOUSE_RELEASED, mouseReleasedEvent -> hide());
  }
}
