/*
 * An LED toggle that lights when a delay facade is in samples mode and switches it to samples on a
 * primary click. The facade comes from the "delayFacade" constructor parameter in
 * linkToProperties, or later from changeBindings. Its delayModeProperty is the watched field
 * behind updateStatus. An Alt-click also applies samples mode to each facade set through
 * setPeerFacades.
 */
package pro.alvetro.components.presentation.delay.controls;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.delay.DelayMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SamplesOnOffButton extends DefaultOnOffLed {
  @DefaultListenable
  private ReadOnlyObjectProperty<DelayMode> delayModeProperty;

  /**
   * Null when no facade has been given; the click handler and updateStatus both return early in
   * that case.
   */
  private DelayFacade delayFacade;
  private DelayFacade[] peerFacades;

  public SamplesOnOffButton(VirtualDeviceFX virtualDeviceFX, DelayFacade facade) {
    super(virtualDeviceFX, 15, new DefaultControlParameter("delayFacade", facade));
  }

  public SamplesOnOffButton(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, 15);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    delayFacade = (DelayFacade) getParameters().get("delayFacade");

    if (delayFacade != null) {
      delayModeProperty = delayFacade.delayModeProperty();
    }

    // delayFacade is looked up on every click, so changeBindings retargets the button without a
    // new handler; non-primary clicks do nothing.
    setOnMouseClicked(event -> {
      if (delayFacade == null
          || !Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
        return;
      }

      DelayMode toSet = DelayMode.SAMPLES;

      delayFacade.setDelayMode(toSet);

      // Without a peer array, holding Alt changes only this channel.
      if (peerFacades == null) return;


      // Alt-click applies the mode to all peer channels as well
      if (event.isAltDown()) {
        for (DelayFacade peerFacade : peerFacades) {
          peerFacade.setDelayMode(toSet);
        }
      }
    });
  }

  @Override
  public void updateStatus() {
    // With no facade the LED keeps its last selection.
    if (delayFacade == null) return;

    setSelected(delayModeProperty.get().equals(DelayMode.SAMPLES));
  }

  public void changeBindings(DelayFacade facade) {
    // Listeners are detached before the field swap and reattached after, so they track the new
    // delayModeProperty; updateStatus then shows the current mode at once.
    removeListeners();

    this.delayFacade = facade;

    if (delayFacade != null) {
      delayModeProperty = delayFacade.delayModeProperty();
    }

    initializeListeners();

    updateStatus();
  }

  public void setPeerFacades(DelayFacade[] peerFacades) {
    this.peerFacades = peerFacades;
  }
}
