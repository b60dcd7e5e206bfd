/*
 * A DelayPane variant whose setup only adds the LIGHT_GRAY_PANE style class to itself; the device
 * argument goes to the superclass and setup does not use it.
 */
package pro.alvetro.components.presentation.delay.panes;

import pro.alvetro.components.presentation.delay.DelayPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LightGrayPane extends DelayPane {
  
  public LightGrayPane(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }
  
  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.LIGHT_GRAY_PANE);
  }
}
