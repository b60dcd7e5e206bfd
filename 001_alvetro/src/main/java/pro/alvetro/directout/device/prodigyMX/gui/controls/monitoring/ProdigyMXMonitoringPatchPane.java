/*
 * Square string patch grid where the rows and the columns are both the four monitoring source
 * descriptions (phones 1 and 2, monitors 1 and 2), headed "MASTER" and "SLAVE". Cell clicks go to
 * a ProdigyMXMonitoringPatchStrategy, which writes the routing source of the row's destination and
 * asks the shared patch helper to re-patch. The strategy gets the pane and the device before it is
 * installed, because both toggle and patch read them.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.directout.gui.prodigy.monitoring.patchpane.ProdigyMonitoringLinkToFx;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoringPatchPane extends StringPatchPane {

  public ProdigyMXMonitoringPatchPane(VirtualDeviceFX virtualDeviceFX, ProdigyMXMonitorPatchHelper patchHelper) {
    super(virtualDeviceFX, 5, 5);
    // One list serves as both keys and values, so every source can appear as a destination and as
    // a value, including itself.
    List<SimpleStringProperty> values = new ArrayList<>();
    values.add(new SimpleStringProperty(ProdigyData.MonitoringSource.PHONES1.getDescription()));
    values.add(new SimpleStringProperty(ProdigyData.MonitoringSource.PHONES2.getDescription()));
    values.add(new SimpleStringProperty(ProdigyData.MonitoringSource.MONITOR1.getDescription()));
    values.add(new SimpleStringProperty(ProdigyData.MonitoringSource.MONITOR2.getDescription()));
    ProdigyMXMonitoringPatchStrategy prodigyMXMonitoringPatchStrategy = new ProdigyMXMonitoringPatchStrategy(patchHelper);
    PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane = getPatchPane();
    // toggle checks validity through this pane, and patch looks up properties on this device, so
    // both must be set before any click.
    prodigyMXMonitoringPatchStrategy.setPatchPane(patchPane);
    prodigyMXMonitoringPatchStrategy.setVirtualDevice(virtualDeviceFX);
    patchPane.setPatchStrategy(prodigyMXMonitoringPatchStrategy);
    // The pane's controls are hidden and both scroll bars are removed, so only the grid is shown.
    patchPane.getControls().setVisible(false);
    patchPane.removeScrollBars(true, true);
    ProdigyMonitoringLinkToFx linkToFX = new ProdigyMonitoringLinkToFx();
    // The same list is given to the link object as keys and as values, matching the init call
    // below.
    linkToFX.setKeysVals(values,values);
    super.setLinkToFX(linkToFX);
    super.init(values, values, "MASTER", "SLAVE");
    super.setVirtualDeviceFX(virtualDeviceFX);
  }

  protected void initLabelSelection() {}

  protected void initColSelection() {}
}
