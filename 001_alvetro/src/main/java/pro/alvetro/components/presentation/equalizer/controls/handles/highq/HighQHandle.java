/*
 * Base class for the Q handles that sit on a filter's high side. A horizontal drag on the circle
 * or the label rectangle sends a new low Q to the editor helper. A click popup lets the user type
 * the low Q directly, within the filter's limits.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.highq;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.presentation.equalizer.controls.handles.QHandle;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.util.textfield.popup.PopupDoubleField;
import pro.alvetro.components.presentation.util.textfield.type.DoubleField;

public abstract class HighQHandle
  extends QHandle
{
  public HighQHandle(Filter pFilter)
  {
    super(pFilter);
  }

  /**
   * Both the circle and the rectangle share one handler, so dragging either one behaves the same
   * way.
   */
  protected void setSpecificListeners()
  {
    // Horizontal drag changes Q on a logarithmic scale
    EventHandler<MouseEvent> mouseDragged = event -> {
      event.consume();
      double distanceX = event.getSceneX() - this.startMouseX;
      double deltaQ = distanceX / 100.0D;
      // startQ is used as a base-10 exponent and moves by one unit per 100 px. Dragging 100 px
      // right takes 10^(startQ-1), which is one tenth of the starting value, so dragging right
      // lowers Q.
      double newQ = this.startQ - deltaQ;
      this.eq.getFilterEditorHelper().setLowQ(StrictMath.pow(10.0D, newQ));
    };
    this.circle.setOnMouseDragged(mouseDragged);
    this.rect.setOnMouseDragged(mouseDragged);
  }

  protected void showPopup()
  {
    EqualizerFilterLimits limits = this.filter.getLimits();
    // The field is bounded by the filter's min and max Q and opens showing the current low Q.
    PopupDoubleField pop = new PopupDoubleField(limits.getMinQ(), limits.getMaxQ(), this.filter.getLowQ());

    pop.setArrowLocation(Filter.ARROW_LOCATION);
    DoubleField field = pop.getTextField();
    // The positive prefix is cleared and the value is fixed at two decimals before resetFormat is
    // called.
    field.getDecimalFormat().setPositivePrefix("");
    field.getDecimalFormat().setMinimumFractionDigits(2);
    field.getDecimalFormat().setMaximumFractionDigits(2);
    field.resetFormat();
    // The typed value goes straight to the filter rather than through the editor helper used by
    // dragging.
    pop.setOnAction(event -> this.filter.setLowQ(field.getValue()));

    pop.show(this.rect);
  }
}
