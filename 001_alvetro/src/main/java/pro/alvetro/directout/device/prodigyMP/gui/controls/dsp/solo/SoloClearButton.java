/*
 * A solo-clear push button whose lamp lights yellow and which accepts clicks only while something
 * is soloed. setup binds activeProperty to the facade's target selection and solo-bus state, and
 * the lamp fill follows that property. linkToProperties adds the left click that clears solo. A
 * right press opens a context menu of solo-clear trigger choices for the device's project; the
 * menu is built on first use and then reused.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import static java.util.Objects.nonNull;
import static javafx.beans.binding.Bindings.and;
import static javafx.beans.binding.Bindings.createObjectBinding;
import static javafx.beans.binding.Bindings.or;

import java.util.Objects;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.trigger.gui.objects.selector.SoloClearTriggerSelector;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloClearButton extends SoloOnOffLed {

  private static final double DEFAULT_HEIGHT = 25.0;
  private static final String TEXT = "SOLO CLEAR";
  /**
   * Created on the first call to activeProperty, so read it through that accessor, because the
   * field stays null until then.
   */
  private BooleanProperty active;
  /**
   * Built on the first right press and reused after that.
   */
  private ContextMenu contextMenu;

  public SoloClearButton(VirtualDeviceFX virtualDeviceFX,
      double width) {
    this(virtualDeviceFX, width, DEFAULT_HEIGHT, TEXT);
  }

  public SoloClearButton(VirtualDeviceFX virtualDeviceFX,
      double width, double height) {
    this(virtualDeviceFX, width, height, TEXT);
  }

  public SoloClearButton(VirtualDeviceFX virtualDeviceFX,
      double width, double height, String text) {
    super(virtualDeviceFX, width, height, text);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);

    Rectangle myShape = (Rectangle) getLedShape();
    // Besides choosing the colour, the binding also sets the disabled state, which is why
    // updateStatus has nothing to do. Inactive gives a gray, disabled button; active gives a
    // yellow, enabled one.
    myShape.fillProperty().bind(
        createObjectBinding(() -> {
          boolean active = isActive();
          if (!active) {
            setDisable(true);
            return gray.get();
          } else {
            setDisable(false);
            return yellow.get();
          }
        }, activeProperty())
    );
    addEventHandler(MouseEvent.MOUSE_PRESSED,
        event -> {
          if (event.isSecondaryButtonDown()
              && event.getClickCount() == 1) {
            if (Objects.isNull(contextMenu)) {
              SoloClearTriggerSelector triggerSelector = new SoloClearTriggerSelector(
                  virtualDeviceFX.getProjectIdentifier());
              contextMenu = new ContextMenu(
                  triggerSelector.getItems().toArray(new MenuItem[0]));
            }
            // Hiding first lets a repeated right press reopen the menu at the new pointer
            // position.
            contextMenu.hide();
            contextMenu.show(getScene().getWindow(), event.getScreenX(),
                event.getScreenY());
            // Consumed so the press is not handled further up the scene graph.
            event.consume();
          }
        });

    ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade
        .getInstance(virtualDeviceFX);
    BooleanBinding atLeastOneTargetSelected = soloFacade
        .atLeastOneTargetSelected();
    // Active when any solo target is selected, or when the solo bus is both enabled and active.
    // For example, with no target selected, enable true and active false, the result is false, so
    // the lamp is gray and disabled.
    activeProperty().bind(or(atLeastOneTargetSelected,
        and(soloFacade.soloBusEnableProperty(), soloFacade.soloBusActiveProperty())));
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
    setOnMouseClicked(event -> {
      // Right clicks belong to the context menu, so neither they nor already consumed events
      // trigger a clear.
      if (event.getButton().equals(MouseButton.SECONDARY)
          || event.isConsumed()) {
        return;
      }
      soloFacade.soloClear();
    });
  }

  @Override
  public void updateStatus() {

  }

  public boolean isActive() {
    return activeProperty().get();
  }

  public BooleanProperty activeProperty() {
    if (nonNull(active)) {
      return active;
    }
    active = new SimpleBooleanProperty(false);
    return active;
  }
}
