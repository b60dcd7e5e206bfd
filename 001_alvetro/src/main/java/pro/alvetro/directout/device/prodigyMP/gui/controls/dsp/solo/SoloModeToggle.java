/*
 * Pane that holds the SOLO BUS and DIRECT buttons for one monitoring path, centred side by side.
 * The pair is wrapped as a snapshot component tied to the device property named
 * soloBusMonitoringMode followed by the path description. For MON_1 and MON_2, the snapshot
 * shape's visibility is bound to the edit scope and to that path's monitor channels. For any other
 * path the visibility is left unbound.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableBooleanValue;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade.MonitoringPath;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloModeToggle extends RefsStackPane {

  private final VirtualDeviceFX virtualDeviceFX;
  private final MonitoringPath path;
  private final SoloModeBus soloModeBus;
  private final SoloModeDirect soloModeDirect;

  public SoloModeToggle(VirtualDeviceFX virtualDeviceFX,
      MonitoringPath path) {
    this.virtualDeviceFX = virtualDeviceFX;
    this.path = path;
    soloModeBus = new SoloModeBus(virtualDeviceFX, path);
    soloModeDirect = new SoloModeDirect(virtualDeviceFX, path);
    HBox hBox = new HBox(soloModeBus, soloModeDirect);
    hBox.setAlignment(Pos.CENTER);
    // setAll replaces any children the pane already had with the single row.
    getChildren().setAll(hBox);
    initSnapshot();
  }

  private void initSnapshot() {
    PropertyFX property = virtualDeviceFX.getProperty("soloBusMonitoringMode" + path.getDescription());
    SnapshotFacade wrap = SnapshotComponentWrapper.wrap(false, virtualDeviceFX,
        (ComponentDomainElementFX) property, this,
        soloModeBus, soloModeDirect);
    // Fetched for the channel getters and properties used in the bindings below.
    ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
    ObservableBooleanValue scopeSetProperty = virtualDeviceFX.getSnapshotService()
        .editScopeSetProperty();
    // the snapshot shape is only shown while an edit scope is set and both monitor channels are assigned
    if (path == MonitoringPath.MON_1) {
      // Both channel properties and the scope flag are dependencies, so the shape updates when any
      // of them changes. For example, scope set, left 3 and right -1 give hidden, because a
      // channel counts only above -1.
      wrap.getShape().visibleProperty().bind(Bindings.createBooleanBinding(() -> {
        int mon1L = soloFacade.getMonitor1LeftChannel();
        int mon1R = soloFacade.getMonitor1RightChannel();
        return scopeSetProperty.get() && mon1L > -1 && mon1R > -1;
      }, soloFacade.monitor1RightChannelProperty(), soloFacade.monitor1LeftChannelProperty(),
          scopeSetProperty));
    } else if (path == MonitoringPath.MON_2) {
      // The same rule, applied to the second monitor's channels.
      wrap.getShape().visibleProperty().bind(Bindings.createBooleanBinding(() -> {
        int mon2L = soloFacade.getMonitor2LeftChannel();
        int mon2R = soloFacade.getMonitor2RightChannel();
        return scopeSetProperty.get() && mon2L > -1 && mon2R > -1;
      }, soloFacade.monitor2RightChannelProperty(), soloFacade.monitor2LeftChannelProperty(),
          scopeSetProperty));
    }
  }
}
