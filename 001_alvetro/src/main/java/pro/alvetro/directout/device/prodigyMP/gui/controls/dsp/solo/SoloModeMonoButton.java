/*
 * MONO button, lit while the global solo mode is 1.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloModeMonoButton extends SoloModeButton{

  private static final String TEXT = "MONO";
  
  public SoloModeMonoButton(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, TEXT);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    super.linkToProperties(virtualDeviceFX);
    // toggles between mode 1 (mono) and mode 0
    setOnMouseClicked(event -> {
      // Any mode other than 1 becomes 1, so a click while in stereo (2) switches straight to mono,
      // and a click in mono returns to 0.
      int soloMode = soloFacade.getSoloMode();
      if (soloMode == 1) {
        soloFacade.setSoloMode(0);
      } else {
        soloFacade.setSoloMode(1);
      }
    });
  }
  
  @Override
  public void updateStatus() {
    boolean isMono = soloMode.get() == 1;
    setSelected(isMono);
  }
}
