/*
 * Draws the high-side Q handle for a notch filter. The handle's sign is fixed to false and it sits
 * at minus a quarter of the equalizer's gain range. Its label is kept right of the frequency
 * handle.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.highq;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

public class NotchHighQHandle
  extends HighQHandle
{
  public NotchHighQHandle(Filter pFilter)
  {
    super(pFilter);
  }

  protected void setBindings()
  {
    super.setBindings();

    // Unbinding comes first, since setting a value on a bound JavaFX property throws.
    signProperty().unbind();
    setSign(false);

    // Keep the label to the right of the frequency handle
    this.rect.xProperty().unbind();
    this.rect.xProperty().bind(
      Bindings.createDoubleBinding(
      () -> {
        double oldX = getX() - 15.0D;
        // The 2 px offset is smaller than the 17 px used by the peak and shelf handles.
        return Math.max(oldX, computeFrequencyHandlerX() + 2.0D); }, new Observable[] {
      xProperty(),
      this.filter.lowFrequencyProperty() }));
  }

  private double computeFrequencyHandlerX()
  {
    return this.eq.getXFromFreq(this.filter.getLowFrequency());
  }

  protected double computeX() {
    // With a gain range of 24, the handle sits where the curve reaches -6 dB on the high side.
    return this.filter.highXAt(-this.eq.getGainRange().getValue() / 4.0D);
  }

  protected double computeY() {
    return this.eq.getYFromdB(-this.eq.getGainRange().getValue() / 4.0D);
  }
}
