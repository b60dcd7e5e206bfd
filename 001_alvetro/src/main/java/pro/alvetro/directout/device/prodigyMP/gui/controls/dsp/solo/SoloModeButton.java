/*
 * Abstract base of the MONO and STEREO buttons, fixed at 130 by 25. linkToProperties caches the
 * facade and its global solo mode property. Subclasses call it first, then read soloMode in
 * updateStatus and soloFacade in their click handlers.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SoloModeButton extends SoloOnOffLed {

  private static final double BUTTON_WIDTH = 130.0;

  protected ProdigyMPSoloFacade soloFacade;
  @DefaultListenable
  protected ReadOnlyIntegerProperty soloMode;
  
  public SoloModeButton(VirtualDeviceFX virtualDeviceFX, String text) {
    super(virtualDeviceFX, BUTTON_WIDTH, 25, text);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
    soloMode = soloFacade.soloModeProperty();
  }
}
