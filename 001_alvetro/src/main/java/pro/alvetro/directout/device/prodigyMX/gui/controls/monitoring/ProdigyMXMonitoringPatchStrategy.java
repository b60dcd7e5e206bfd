/*
 * Turns a grid cell into a routing change. The row key's description, lowercased and followed by
 * "RoutingSource", names a device property. That property gets the code of the source whose
 * description matches the cell value, and then the patch helper re-patches from it. setPatchPane
 * and setVirtualDevice must be called before toggle or patch, since both read those fields.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoringPatchStrategy implements PatchStrategy<SimpleStringProperty, SimpleStringProperty> {

  /**
   * The helper shared with the other monitoring controls, which turns a changed routing property
   * into patches.
   */
  private final ProdigyMXMonitorPatchHelper patchHelper;
  private VirtualDeviceFX virtualDeviceFX;
  private PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane;

  public ProdigyMXMonitoringPatchStrategy(ProdigyMXMonitorPatchHelper patchHelper) {
    this.patchHelper = patchHelper;
  }

  @Override
  public void patch(SimpleStringProperty key, SimpleStringProperty val) {
    // The property name is built from the key text; a key reading "Phones1" would look up
    // "phones1RoutingSource".
    PropertyFX property = virtualDeviceFX.getProperty(key.get().toLowerCase() + "RoutingSource");
    // What is stored is the numeric code of the source, found through a reverse lookup by
    // description, not the description text.
    property.setValue(ProdigyData.MonitoringSource.getFromDescription(val.get()).getCode());
    patchHelper.patchFromProperty(property);
  }

  @Override
  public void toggle(SimpleStringProperty key, SimpleStringProperty val) {
    // Cells that the pane's invalid area service rejects are ignored. A valid cell is always
    // patched, so toggling a cell that is already patched writes it again instead of removing it.
    if (!patchPane.getInvalidAreaService().validPatch(key, val)) {
      return;
    }
    patch(key, val);
  }

  @Override
  public void unpatch(SimpleStringProperty key, SimpleStringProperty val) {

  }

  @Override
  public void unpatchCol(SimpleStringProperty key) {

  }

  @Override
  public void unpatchRow(SimpleStringProperty val) {

  }

  public void clear() {

  }

  public void setPatchPane(PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane) {
    this.patchPane = patchPane;
  }

  public void setVirtualDevice(VirtualDeviceFX virtualDeviceFX) {
    this.virtualDeviceFX = virtualDeviceFX;
  }
}
