/*
 * Abstract base for solo destination lamps of fixed height 25. Subclasses supply the selection
 * property to mirror, the click handler and the per-path solo mode property. linkToProperties
 * fetches all three once and installs the handler. updateStatus then copies the selection and
 * derives the disabled state from the mode, so linkToProperties must have run before it.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SoloDestinationOnOffLed extends SoloOnOffLed {

  protected ProdigyMPSoloFacade soloFacade;
  @DefaultListenable
  protected BooleanProperty boundSelectedProperty;
  protected EventHandler<MouseEvent> actionEventHandler;

  @DefaultListenable
  protected PropertyFX label;
  @DefaultListenable
  private ReadOnlyIntegerProperty modeProperty;

  public SoloDestinationOnOffLed(VirtualDeviceFX virtualDeviceFX, double width, String text) {
    super(virtualDeviceFX, width, 25, text);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
    boundSelectedProperty = getBoundSelectedProperty();
    actionEventHandler = getActionEventHandler();
    modeProperty = getSoloModePropertyFromPath();

    setOnMouseClicked(actionEventHandler);
  }

  /**
   * Reads fields that linkToProperties sets; any mode other than 1, such as 0, leaves the lamp
   * enabled.
   */
  public void updateStatus() {
    boolean selected = boundSelectedProperty.get();
    setSelected(selected);
    // destinations are disabled while the path is in solo bus mode
    setDisable(modeProperty.get() == 1);
  }

  /**
   * Subclass hook that returns the solo mode property of the path this destination belongs to.
   */
  protected abstract ReadOnlyIntegerProperty getSoloModePropertyFromPath();

  protected abstract BooleanProperty getBoundSelectedProperty();

  protected abstract EventHandler<MouseEvent> getActionEventHandler();
}
