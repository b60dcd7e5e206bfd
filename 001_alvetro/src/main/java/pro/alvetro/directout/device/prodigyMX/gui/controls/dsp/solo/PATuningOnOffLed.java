/*
 * Selects PA tuning as the solo bus mode. A click with any button other than secondary writes the
 * PA_TUNING code to the solo facade. A single secondary press opens a trigger menu for that mode.
 * updateStatus lights the LED only while the facade's bus mode equals PA_TUNING. The facade and
 * mode property are fetched in linkToProperties, so updateStatus needs that call to have happened
 * first.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.trigger.gui.objects.selector.SoloModeTriggerSelector;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PATuningOnOffLed extends SoloOnOffLed {

  private ProdigyMXSoloFacade soloFacade;
  @DefaultListenable
  private ReadOnlyObjectProperty<ProdigyMXSoloFacade.SumBusMode> modeProperty;
  private ContextMenu contextMenu;

  public PATuningOnOffLed(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, 85, 25, "PA TUNING");
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
      if (event.isSecondaryButtonDown() && event.getClickCount() == 1) {
        // The menu is built on the first secondary press and reused after that.
        if (contextMenu == null) {
          SoloModeTriggerSelector triggerSelector = new SoloModeTriggerSelector(virtualDeviceFX.getProjectIdentifier(),
              ProdigyMXSoloFacade.SumBusMode.PA_TUNING.getCode(), ProdigyMXSoloFacade.SumBusMode.PA_TUNING.getDescription());
          contextMenu = new ContextMenu(triggerSelector.getItems().toArray(new MenuItem[0]));
        }
        // Hiding before showing moves a menu that is already open to the new pointer position.
        contextMenu.hide();
        contextMenu.show(getScene().getWindow(), event.getScreenX(), event.getScreenY());
        event.consume();
      }
    });
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();
    modeProperty = soloFacade.soloBusModeProperty();

    // setOnMouseClicked replaces any click handler set earlier, so calling linkToProperties again
    // rebinds the handler to the new facade.
    setOnMouseClicked(event -> {
      // Secondary clicks are left to the context menu. Other buttons return early if the click was
      // already consumed; otherwise they write the mode.
      if (!event.getButton().equals(MouseButton.SECONDARY)) {
        if (event.isConsumed()) {
          return;
        }
        soloFacade.setSoloBusMode(ProdigyMXSoloFacade.SumBusMode.PA_TUNING.getCode());
      }
    });
  }

  @Override
  public void updateStatus() {
    // Enum constants are compared by reference, so a null mode leaves the LED unselected.
    boolean isSelected = modeProperty.get() == ProdigyMXSoloFacade.SumBusMode.PA_TUNING;
    setSelected(isSelected);
  }
}
