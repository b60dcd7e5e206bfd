/*
 * Overlay for the group assignment panel that is visible only while the device's settingsMode
 * property equals the SHOW code of ASMData.SettingsMode. While shown, it catches the mouse and
 * displays the configuration tooltip.
 */
package pro.alvetro.directout.gui.prodigy.groups;

import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultDisableStackPane;
import pro.alvetro.directout.controller.json.ASMData;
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

    // Mouse transparency is switched off so that the visible pane receives clicks and hovers
    // instead of the grid beneath it.
    setMouseTransparent(false);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    settingsMode = virtualDeviceFX.getProperty("settingsMode");

    Tooltip.install(this, ProdigyTooltipHelper.createConfigTooltip());
  }

  @Override
  public void updateStatus() {
    // Visibility is recomputed on each updateStatus, comparing the property's boxed value with the
    // SHOW code through equals.
    setVisible(settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode()));
  }
}
