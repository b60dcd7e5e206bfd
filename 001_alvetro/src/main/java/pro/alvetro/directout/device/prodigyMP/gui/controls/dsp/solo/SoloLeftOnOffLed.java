/*
 * Lamp labelled L that toggles the solo left channel through the facade and mirrors its enabled
 * property through the inherited buttonSelected field.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloLeftOnOffLed extends SoloRoutingOnOffLed {

  private static final String TEXT = "L";
  
  public SoloLeftOnOffLed(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, TEXT);
  }
  
  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // Runs first because soloFacade is read right after it.
    super.linkToProperties(virtualDeviceFX);
    buttonSelected = soloFacade.soloLeftEnabledProperty();

    setOnMouseClicked(event -> {
      soloFacade.setSoloLeftEnabled(!soloFacade.isSoloLeftEnabled());
    });
  }

}
