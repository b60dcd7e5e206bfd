/*
 * Lamp labelled R that toggles the solo right channel through the facade and mirrors its enabled
 * property through the inherited buttonSelected field.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloRightOnOffLed extends SoloRoutingOnOffLed {

  private static final String TEXT = "R";

  public SoloRightOnOffLed(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, TEXT);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // Runs first because soloFacade is read right after it.
    super.linkToProperties(virtualDeviceFX);
    buttonSelected = soloFacade.soloRightEnabledProperty();

    setOnMouseClicked(event -> {
      soloFacade.setSoloRightEnabled(!soloFacade.isSoloRightEnabled());
    });
  }

}
