/*
 * Draws the high-Q handle for an asymmetric FIR raised-cosine filter, whose two sides each have
 * their own Q. Dragging, the popup and the label all act on the filter's high Q instead of the low
 * Q used by the parent class. The constructor only accepts a FIRAsymmetricFilter, and every cast
 * in this class relies on that. The handle sits on the high side at one fifth of the gain, and its
 * label is kept right of the low-Q handle's position.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.highq;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRAsymmetricFilter;
import pro.alvetro.components.presentation.util.textfield.popup.PopupDoubleField;
import pro.alvetro.components.presentation.util.textfield.type.DoubleField;

public class RaisedCosineHighQHandle
  extends HighQHandle
{
  public RaisedCosineHighQHandle(FIRAsymmetricFilter pFilter)
  {
    super(pFilter);
  }

  /**
   * This replaces the parent's drag handler because the parent's handler would write the low Q.
   */
  protected void setSpecificListeners()
  {
    // Horizontal drag changes the high Q on a logarithmic scale
    EventHandler<MouseEvent> mouseDragged = event -> {
      event.consume();
      double distanceX = event.getSceneX() - this.startMouseX;
      double deltaQ = distanceX / 100.0D;
      // This uses startQ2 as the exponent, so a 100 px drag to the right divides the high Q by
      // ten.
      double newQ = this.startQ2 - deltaQ;
      this.eq.getFilterEditorHelper().setHighQ(StrictMath.pow(10.0D, newQ));
    };
    this.circle.setOnMouseDragged(mouseDragged);
    this.rect.setOnMouseDragged(mouseDragged);
  }

  protected void setBindings()
  {
    super.setBindings();

    signProperty().unbind();
    signProperty().bind(this.filter.gainProperty().lessThan(0.0D));

    FIRAsymmetricFilter f = (FIRAsymmetricFilter)this.filter;
    this.text.textProperty().unbind();
    // A high Q above 0.7 shows two decimals, and anything else shows three. For example, 1.2345 is
    // shown as "1.23" and 0.5 as "0.500", which keeps small values readable.
    this.text.textProperty().bind(
      Bindings.when(f.highQProperty().greaterThan(0.7D))
      .then(f.highQProperty().asString("%.2f"))
      .otherwise(f.highQProperty().asString("%.3f")));

    // Keep the label to the right of the low Q handle
    this.rect.xProperty().unbind();
    this.rect.xProperty().bind(
      Bindings.createDoubleBinding(() -> {
        double oldX = getX() - 15.0D;
        double bias = 17.0D;
        // The reference point is the low-side x at one fifth of the gain plus 17 px, not the
        // frequency handle. The dependencies are the low frequency and this handle's x.
        return Math.max(oldX, computeOtherQX() + bias); }, new Observable[] {
        this.filter.lowFrequencyProperty(), 
        xProperty() }));
  }

  protected void showPopup()
  {
    EqualizerFilterLimits limits = this.filter.getLimits();
    FIRAsymmetricFilter f = (FIRAsymmetricFilter)this.filter;
    // The popup reuses the filter's general min and max Q limits, but it opens showing the high Q.
    PopupDoubleField pop = new PopupDoubleField(limits.getMinQ(), limits.getMaxQ(), f.getHighQ());

    pop.setArrowLocation(Filter.ARROW_LOCATION);
    DoubleField field = pop.getTextField();
    field.getDecimalFormat().setPositivePrefix("");
    field.getDecimalFormat().setMinimumFractionDigits(2);
    field.getDecimalFormat().setMaximumFractionDigits(2);
    field.resetFormat();
    // The entered value is written to the high Q directly on the filter.
    pop.setOnAction(event -> f.setHighQ(field.getValue()));

    pop.show(this.rect);
  }

  protected double computeOtherQX() {
    FIRAsymmetricFilter f = (FIRAsymmetricFilter)this.filter;
    // This mirrors computeX on the low side, giving the x where the other Q handle sits.
    return f.lowXAt(f.getGain() / 5.0D);
  }

  protected double computeX() {
    FIRAsymmetricFilter f = (FIRAsymmetricFilter)this.filter;
    return f.highXAt(f.getGain() / 5.0D);
  }

  protected double computeY() {
    FIRAsymmetricFilter f = (FIRAsymmetricFilter)this.filter;
    return this.eq.getYFromdB(f.getGain() / 5.0D);
  }
}
