/*
 * Provides a button LED that clears all solo selections. It is yellow and enabled while at least
 * one solo target is selected, or while the solo bus is both enabled and active; otherwise it is
 * gray and disabled. setup wires the fill binding, the secondary-press trigger menu and the active
 * binding. linkToProperties installs the click that calls soloClear. updateStatus is empty because
 * the state comes entirely from bindings.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.trigger.gui.objects.selector.SoloClearTriggerSelector;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSoloClearButton extends SoloOnOffLed {

  private static final double DEFAULT_HEIGHT = 25;
  private static final String TEXT = "SOLO CLEAR";
  private BooleanProperty active;
  private ContextMenu contextMenu;

  /**
   * The shorter constructors fill in the default height of 25 and the SOLO CLEAR text.
   */
  public ProdigyMXSoloClearButton(VirtualDeviceFX virtualDeviceFX, double width) {
    this(virtualDeviceFX, width, DEFAULT_HEIGHT, TEXT);
  }

  public ProdigyMXSoloClearButton(VirtualDeviceFX virtualDeviceFX, double width, double height) {
    this(virtualDeviceFX, width, height, TEXT);
  }

  public ProdigyMXSoloClearButton(VirtualDeviceFX virtualDeviceFX, double width, double height, String text) {
    super(virtualDeviceFX, width, height, text);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    Rectangle myShape = (Rectangle) getLedShape();
    // Recomputing the fill also sets the disabled state as a side effect, so colour and enablement
    // change together whenever activeProperty changes.
    myShape.fillProperty().bind(Bindings.createObjectBinding(() -> {
      boolean active = isActive();
      if (!active) {
        setDisable(true);
        return gray.get();
      }
      setDisable(false);
      return yellow.get();
    }, activeProperty()));

    addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
      if (event.isSecondaryButtonDown() && event.getClickCount() == 1) {
        // The trigger menu is built on the first single secondary press and reused. Hiding before
        // showing moves an open menu to the new pointer position.
        if (contextMenu == null) {
          SoloClearTriggerSelector triggerSelector = new SoloClearTriggerSelector(
              virtualDeviceFX.getProjectIdentifier());
          contextMenu = new ContextMenu(triggerSelector.getItems().toArray(new MenuItem[0]));
        }
        contextMenu.hide();
        contextMenu.show(getScene().getWindow(), event.getScreenX(), event.getScreenY());
        event.consume();
      }
    });

    ProdigyMXSoloFacade soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();
    BooleanBinding atLeastOneTargetSelected = soloFacade.atLeastOneTargetSelected();
    // Example: with no target selected and the bus enabled but inactive, false or (true and false)
    // gives false, so the button is gray and disabled.
    activeProperty().bind(Bindings.or(atLeastOneTargetSelected, Bindings.and(soloFacade.soloBusEnableProperty(), soloFacade.soloBusActiveProperty())));
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    ProdigyMXSoloFacade soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();
    setOnMouseClicked(event -> {
      // Secondary clicks are left to the menu. Other buttons skip a click that is already
      // consumed; otherwise they clear the solo.
      if (!event.getButton().equals(MouseButton.SECONDARY)) {
        if (event.isConsumed()) {
          return;
        }
        soloFacade.soloClear();
      }
    });
  }

  @Override
  public void updateStatus() {
  }

  public boolean isActive() {
    return activeProperty().get();
  }

  /**
   * The property is created on first use with the value false, so the fill binding and the active
   * binding share one instance whichever runs first.
   */
  public BooleanProperty activeProperty() {
    if (active == null) {
      active = new SimpleBooleanProperty(false);
    }
    return active;
  }
}
