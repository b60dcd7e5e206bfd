/*
 * Draws the Q handle for a tilt filter. It sits midway between the low frequency and the end of
 * the available range, on the filter's magnitude curve. Unlike the other high-Q handles, a
 * vertical drag changes the low Q linearly and does not use a power of ten.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.highq;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.equalizer.filter.Filter;

public class TiltHighQHandle
  extends HighQHandle
{
  public TiltHighQHandle(Filter pFilter)
  {
    super(pFilter);
    setAdaptPosition(false);
  }

  protected void setSpecificListeners()
  {
    // Vertical drag changes Q linearly
    EventHandler<MouseEvent> mouseDragged = event -> {
      event.consume();
      // Scene y grows downward, so dragging down 50 px lowers Q by 0.5, and dragging up raises it.
      double distanceY = event.getSceneY() - this.startMouseY;
      double deltaQ = distanceY / 100.0D;
      double newQ = this.startQ - deltaQ;
      this.eq.getFilterEditorHelper().setLowQ(newQ);
    };
    this.circle.setOnMouseDragged(mouseDragged);
    this.rect.setOnMouseDragged(mouseDragged);
  }

  protected void setBindings()
  {
    super.setBindings();
    // The parent's text binding is released before the label is rebound to show the low Q with two
    // decimals.
    this.text.textProperty().unbind();
    bindTextToProperty(this.filter.lowQProperty(), "%.2f");
  }

  protected double computeX()
  {
    // With the low frequency at x = 200 and the available end frequency at x = 600, the handle is
    // placed at x = 400.
    return (this.eq.getXFromFreq(this.filter.getLowFrequency()) + 
      this.eq.getXFromFreq(this.eq.getAvailableEndFrequency())) / 2.0D;
  }

  protected double computeY()
  {
    // The handle's current x is converted back to a frequency, and the filter's magnitude there
    // gives the y, so the handle rides on the drawn curve.
    return this.eq.getYFromdB(this.filter.magnitudeAtFrequency(this.eq.getFreqFromX(getX())));
  }
}
