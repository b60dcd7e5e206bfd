/*
 * Draws the high-side Q handle for a low-shelf filter. It sits at one fifth of the filter's gain,
 * so with a gain of 10 dB it is placed at 2 dB. Its sign follows the gain, and its label is kept
 * 17 px to the right of the frequency handle.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.highq;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

public class LowShelfQHandle
  extends HighQHandle
{
  public LowShelfQHandle(Filter pFilter)
  {
    super(pFilter);
  }

  protected void setBindings()
  {
    super.setBindings();

    // The inherited sign binding must be released first, because JavaFX rejects binding a property
    // that is already bound.
    signProperty().unbind();
    signProperty().bind(this.filter.gainProperty().lessThan(0.0D));

    // Keep the label to the right of the frequency handle
    this.rect.xProperty().unbind();
    this.rect.xProperty().bind(
      Bindings.createDoubleBinding(
      () -> {
        double oldX = getX() - 15.0D;
        double bias = 17.0D;
        // With a frequency handle at x = 300, the label starts at 317 or later, even when the
        // handle itself is further left.
        return Math.max(oldX, computeFrequencyHandlerX() + bias); }, new Observable[] {
      xProperty(),
      this.filter.lowFrequencyProperty() }));
  }

  /**
   * This is protected here, unlike the private copies in the sibling handles, so subclasses can
   * change the reference x.
   */
  protected double computeFrequencyHandlerX()
  {
    return this.eq.getXFromFreq(this.filter.getLowFrequency());
  }

  protected double computeX() {
    return this.filter.highXAt(this.filter.getGain() / 5.0D);
  }

  protected double computeY() {
    return this.eq.getYFromdB(this.filter.getGain() / 5.0D);
  }
}
