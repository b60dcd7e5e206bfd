/*
 * Draws the high-side Q handle for a band-pass filter and places it on the filter's high side, at
 * the level of minus half the equalizer's gain range. It also rebinds the label rectangle so the
 * label never overlaps the frequency handle.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.highq;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

public class BandPassHighQHandle
  extends HighQHandle
{
  public BandPassHighQHandle(Filter pFilter)
  {
    super(pFilter);
    setAdaptPosition(false);
  }

  protected void setBindings()
  {
    // The parent bindings are set first so the rectangle x binding they create can be replaced
    // below; a property that is still bound cannot be rebound.
    super.setBindings();

    // Keep the label to the right of the frequency handle
    this.rect.xProperty().unbind();
    this.rect.xProperty().bind(Bindings.createDoubleBinding(() -> {
      double oldX = getX() - 15.0D;
      // Takes the larger of the handle-relative x and 2 px past the low-frequency handle, so the
      // label moves right when the two would collide.
      return Math.max(oldX, computeFrequencyHandlerX() + 2.0D);
    }, new Observable[] {
      xProperty(),
      this.filter.lowFrequencyProperty() }));
  }

  private double computeFrequencyHandlerX()
  {
    return this.eq.getXFromFreq(this.filter.getLowFrequency());
  }

  protected double computeX()
  {
    // With a gain range of 24, this asks for the high-side x where the curve is at -12 dB.
    return this.filter.highXAt(-this.eq.getGainRange().getValue() / 2.0D);
  }

  protected double computeY()
  {
    return this.eq.getYFromdB(-this.eq.getGainRange().getValue() / 2.0D);
  }
}
