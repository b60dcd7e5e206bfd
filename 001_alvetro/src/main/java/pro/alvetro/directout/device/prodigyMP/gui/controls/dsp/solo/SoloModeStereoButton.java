/*
 * STEREO button, lit while the global solo mode is 2.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloModeStereoButton extends SoloModeButton {

  private static final String TEXT = "STEREO";
  
  public SoloModeStereoButton(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, TEXT);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    super.linkToProperties(virtualDeviceFX);
    // toggles between mode 2 (stereo) and mode 0
    setOnMouseClicked(event -> {
      // Any mode other than 2 becomes 2, so a click while in mono (1) switches straight to stereo,
      // and a click in stereo returns to 0.
      int soloMode = soloFacade.getSoloMode();
      if (soloMode == 2) {
        soloFacade.setSoloMode(0);
      } else {
        soloFacade.setSoloMode(2);
      }
    });
  }
  
  @Override
  public void updateStatus() {
    boolean isStereo = soloMode.get() == 2;
    setSelected(isStereo);
  }
}
