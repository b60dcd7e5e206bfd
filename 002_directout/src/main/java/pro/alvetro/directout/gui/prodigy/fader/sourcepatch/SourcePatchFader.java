/*
 * Draws one compact source-patch fader from an SVG skin. It adds a selection highlight, a disabled
 * overlay, a channel name fitted to 18 characters and a channel number positioned by its digit
 * count. These four layers are drawn on the foreground canvas, so each change to them asks the
 * container, when there is one, for a foreground refresh. For facade channels the displayed number
 * follows the facade's own number plus one instead of the inherited binding.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.utils.StringUtils;

public class SourcePatchFader extends MicroCompactFader<ChannelFX> {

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
    // The disable overlay starts hidden and is shown only through onDisabledChanged.
    getLayer("disable").setVisible(false);

    // Overriding invalidated makes every change of the property, including one arriving through a
    // binding, redraw the selection layer.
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

    // Skins without a channel_number layer skip this step. Otherwise the number's current and
    // original fill both follow the text fill.
    if (getLayer("channel_number") != null) {
      var chNumber = getStyleableElement("channel_number", 0);
      chNumber.fillProperty().bind(textFillProperty);
      chNumber.originalFillProperty().bind(textFillProperty);
    }
  }

  @Override
  protected void onChannelFXChanged() {
    super.onChannelFXChanged();

    if (getChannelFX() == null)
      return;

    if (getChannelFX() instanceof FacadeChannelFX facadeChannel) {

      // Drop the inherited binding and follow the facade channel number instead
      internalChannelNumberProperty().unbind();
      // Do this for the first time
      internalChannelNumberProperty().set(facadeChannel.getNumber() + 1);

      // The binding keeps the number one-based, so facade number 0 shows 1, and it follows later
      // renumbering of the facade.
      internalChannelNumberProperty().bind(Bindings.add(1, facadeChannel.numberProperty()));
    }

    // Re-applying the number runs the digit-based positioning in setChannelNumber for the value
    // just set.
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
    var selected = isSelected();

    selection.setAllVisible(selected);

    // The container can be null, so the refresh request is guarded.
    if (getContainer() != null)
      getContainer().requestForegroundRefresh();
  }

  @Override
  protected void onDisabledChanged() {
    DrawableLayer disable = getLayer("disable");
    var disabled = isDisabled();

    disable.setVisible(disabled);
    if (getContainer() != null)
      getContainer().requestForegroundRefresh();
  }

  @Override
  public void setAllVisible(boolean visible) {
    // After the parent shows or hides every layer, the disable overlay is hidden again, so even
    // setAllVisible(true) does not reveal it.
    super.setAllVisible(visible);

    getLayer("disable").setVisible(false);
  }

  public void setChannelNumber(int no) {

    // Shift the text so that 1- and 3-digit numbers line up with 2-digit ones
    DrawableText drawableText = (DrawableText) getLayer("channel_number").getElements()[0];
    var s = "" + no;

    drawableText.setText(s);
    var originalX = drawableText.getOriginalX();
    // X is reset to the original first so that repeated calls do not add up offsets. With this, 7
    // moves right by 10, 42 stays put, 128 moves left by 10, and four or more digits stay at the
    // original position.
    drawableText.setX(originalX);
    switch (s.length()) {
      case 1 -> {
        drawableText.setX(originalX + 10);
      }
      case 3 -> {
        drawableText.setX(originalX - 10);
      }
    }

    if (getContainer() != null)
      getContainer().requestForegroundRefresh();
  }

  @Override
  protected void onChannelNameChanged() {

    DrawableText channel_name = (DrawableText) getLayer("channel_name").getElements()[0];

    channel_name.setText(trimName(getChannelName()));

    if (getContainer() != null)
      getContainer().requestForegroundRefresh();
  }

  protected String trimName(String name) {
    // Subclasses can override this to change how names are shortened; here names are fitted to 18
    // characters.
    return StringUtils.fitString(name, 18);
  }

  @Override
  public void assignLayersToCanvas(CanvasElementsList backgroundElements,
                                   CanvasElementsList realtimeElements,
                                   CanvasElementsList foregroundElements) {

    super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);

    foregroundElements.addLayers(this,
        "selection",
        "channel_name",
        "channel_number",
        "disable");

  }
}
