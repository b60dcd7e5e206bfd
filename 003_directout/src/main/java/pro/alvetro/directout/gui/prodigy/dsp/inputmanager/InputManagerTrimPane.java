/*
 * An LED pane that shows the trim of the input channel chosen as source by one input manager
 * entry, and opens a trim popup on primary click. setup builds the LED and caches the device's
 * flattened input channel list. relinkToProperties attaches an entry and its source property.
 * updateStatus maps the source index onto the cached list, with -1 meaning no channel, and does
 * nothing until an entry has been attached.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerTrimPane extends DefaultStackPane
    implements RebindableControl<ProdigyInputManagerEntryFacade> {
  /**
   * Source index of the bound entry, which is -1 for no source and otherwise an index into
   * channelInList.
   */
  @DefaultListenable private ReadOnlyIntegerProperty sourceProperty;

  /**
   * Indexed directly by the source value, so source 3 picks the fourth channel of the flattened
   * list.
   */
  private List<ChannelInFX> channelInList;

  private ProdigyTrimLed led;

  private ProdigyInputManagerEntryFacade inputManagerEntry;

  public InputManagerTrimPane(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    channelInList = virtualDeviceFX.getFlattenChannelInList();

    this.led = new ProdigyTrimLed();

    led.addEventHandler(
        MouseEvent.MOUSE_PRESSED,
        mouseEvent -> {
          // Only the primary button opens a popup. A fresh popup is built on every press from the
          // entry's owning facade, so an entry must already be bound when the user clicks.
          if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
            InputManagerTrimPopup content =
                new InputManagerTrimPopup(inputManagerEntry.getInputManagerFacade());
            PopOver darkPopOver = GUIHelper.createAlvetroPopOver(content);
            // The popup attaches trim listeners to channels, and detaching them when the popover
            // hides keeps them from outliving the popup.
            darkPopOver.setOnHiding(windowEvent -> content.removeListeners());
            darkPopOver.show(led);
          }
        });

    getChildren().setAll(led);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {}

  @Override
  public void updateStatus() {
    // With no entry bound, sourceProperty is also unset, so there is nothing to show yet.
    if (inputManagerEntry == null) {
      return;
    }

    int source = sourceProperty.get();

    // -1 clears the LED's channel instead of indexing the list, which has no element at -1.
    if (source == -1) {
      led.setChannelFX(null);
    } else {
      led.setChannelFX(channelInList.get(source));
    }
  }

  @Override
  public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
    // Rebinding fetches the new entry's source property, so the next updateStatus reads the new
    // source.
    this.inputManagerEntry = object;

    this.sourceProperty = inputManagerEntry.sourceProperty();
  }
}
