/*
 * Draws the high-side Q handle for a peak filter, placed where the curve on the high side reaches
 * one fifth of the filter's gain. The label rectangle is rebound so it starts at least 17 px right
 * of the low-frequency handle.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.highq;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

public class PeakHighQHandle
  extends HighQHandle
{
  public PeakHighQHandle(Filter pFilter)
  {
    super(pFilter);
  }

  protected void setBindings()
  {
    super.setBindings();

    // Keep the label to the right of the frequency handle
    this.rect.xProperty().unbind();
    this.rect.xProperty().bind(
      Bindings.createDoubleBinding(
      () -> {
        double oldX = getX() - 15.0D;
        double bias = 17.0D;
        // For a frequency handle at x = 120 and a handle x of 100, the label is placed at 137, not
        // 85.
        return Math.max(oldX, computeFrequencyHandlerX() + bias); }, new Observable[] {
      xProperty(),
      this.filter.lowFrequencyProperty() }));
  }

  private double computeFrequencyHandlerX()
  {
    return this.eq.getXFromFreq(this.filter.getLowFrequency());
  }

  protected double computeX() {
    // With a gain of -15 dB, the handle tracks the -3 dB point on the high side.
    return this.filter.highXAt(this.filter.getGain() / 5.0D);
  }

  protected double computeY() {
    return this.eq.getYFromdB(this.filter.getGain() / 5.0D);
  }
}
