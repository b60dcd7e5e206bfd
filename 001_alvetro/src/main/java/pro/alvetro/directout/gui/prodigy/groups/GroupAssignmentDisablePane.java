/*
 * Overlay pane that catches mouse input and shows a configuration tooltip. It is visible only
 * while the device's settingsMode property equals the SHOW code. linkToProperties must run before
 * updateStatus, because settingsMode stays null until then.
 */
package pro.alvetro.directout.gui.prodigy.groups;

import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultDisableStackPane;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GroupAssignmentDisablePane extends DefaultDisableStackPane {

  private PropertyFX settingsMode;

  public GroupAssignmentDisablePane(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    // While visible, the pane receives mouse events itself, so clicks do not reach the controls
    // stacked beneath it.
    setMouseTransparent(false);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    settingsMode = virtualDeviceFX.getProperty("settingsMode");
    Tooltip.install(this, ProdigyTooltipHelper.createConfigTooltip());
  }

  public void updateStatus() {
    setVisible(settingsMode.getValue().equals(ProdigyData.SettingsMode.SHOW.getCode()));
  }
}
