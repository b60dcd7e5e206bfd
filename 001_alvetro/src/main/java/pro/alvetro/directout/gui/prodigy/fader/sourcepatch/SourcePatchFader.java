/*
 * Draws a small fader skin from an SVG file: a channel number, a channel name and a selection
 * layer. Changes to the channel, its name or the selected flag rewrite text or visibility in those
 * layers. Each change then asks the container, if one is attached, for a foreground redraw. All
 * three of these layers are registered on the foreground canvas list.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.utils.StringUtils;

public class SourcePatchFader extends MicroCompactFader<ChannelFX> {

  /**
   * Shows or hides the selection layer. The panel binds it to the hover highlight.
   */
  private BooleanProperty selected;

  public SourcePatchFader() {
    super(SourcePatchFader.class.getClassLoader().getResource("svg/faders/SourcePatchFader.svg"));
  }

  public SourcePatchFader(ChannelFX channelFX) {
    this();
    setChannelFX(channelFX);
  }

  @Override
  protected void init() {
    super.init();
    // Overriding invalidated means every change to the flag runs onSelectedChange, so the
    // selection layer stays in step with the property.
    selected = new SimpleBooleanProperty(false) {
      @Override
      protected void invalidated() {
        super.invalidated();
        onSelectedChange();
      }
    };
  }

  @Override
  protected void initColors() {
    super.initColors();
    // The number text takes its fill from textFillProperty only when the SVG has a channel_number
    // layer.
    if (getLayer("channel_number") != null) {
      StyleableDrawableElement chNumber = getStyleableElement("channel_number", 0);
      chNumber.fillProperty().bind(textFillProperty);
      chNumber.originalFillProperty().bind(textFillProperty);
    }
  }

  @Override
  protected void onChannelFXChanged() {
    super.onChannelFXChanged();
    if (getChannelFX() == null) {
      return;
    }

    // A facade channel gets a live number that is one-based. Any earlier binding is removed first,
    // because setting a bound JavaFX property throws.
    if (getChannelFX() instanceof FacadeChannelFX facadeChannel) {
      // Number
      internalChannelNumberProperty().unbind();
      internalChannelNumberProperty().set(facadeChannel.getNumber() + 1);

      // The binding adds 1, so a facade number of 0 is shown as 1.
      internalChannelNumberProperty().bind(Bindings.add(1, facadeChannel.numberProperty()));
    }
    // This pushes the current number into the drawn text for every channel type, not only for
    // facades.
    setChannelNumber(getChannelNumber());
  }

  public BooleanProperty selectedProperty() {
    return selected;
  }

  public boolean isSelected() {
    return selected.get();
  }

  public void setSelected(boolean selected) {
    this.selected.set(selected);
  }

  private void onSelectedChange() {
    DrawableLayer selection = getLayer("selection");

    // The selection layer is visible exactly while the flag is true.
    selection.setAllVisible(isSelected());

    // Before the fader is attached there is no container, so the redraw request is skipped.
    if (getContainer() != null) {
      getContainer().requestForegroundRefresh();
    }
  }

  /**
   * Writes the number into the first element of the channel_number layer. It then centres the
   * number by digit count.
   */
  public void setChannelNumber(int number) {
    DrawableElement[] elements = getLayer("channel_number").getElements();
    DrawableText drawableText = (DrawableText) elements[0];

    String text = "" + number;
    drawableText.setText(text);

    // X is reset to its original value before shifting, so repeated calls do not add up their
    // offsets.
    double originalX = drawableText.getOriginalX();
    drawableText.setX(originalX);

    // Shift num to center the string
    switch (text.length()) {
      case 1 -> drawableText.setX(originalX + 10);
      case 3 -> drawableText.setX(originalX - 10);
    }

    if (getContainer() != null) {
      getContainer().requestForegroundRefresh();
    }
  }

  protected void onChannelNameChanged() {
    // Only the first element of the channel_name layer holds the name.
    DrawableText channel_name = (DrawableText) getLayer("channel_name").getElements()[0];
    channel_name.setText(trimName(getChannelName()));

    if (getContainer() != null) {
      getContainer().requestForegroundRefresh();
    }
  }

  protected String trimName(String name) {
    // Passes 18 as the length limit to StringUtils.fitString.
    return StringUtils.fitString(name, 18);
  }

  @Override
  public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
                                   CanvasElementsList foregroundElements) {
    super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);

    // These are the layers that the number, name and selection changes rewrite, so redrawing the
    // foreground is enough for them.
    foregroundElements.addLayers(this, "selection", "channel_name", "channel_number");
  }
}
