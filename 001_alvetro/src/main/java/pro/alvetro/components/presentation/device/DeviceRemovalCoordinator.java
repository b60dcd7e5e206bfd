/*
 * Tears down the per-device UI state held in AlvetroService maps, LayoutManager,
 * MultiselectionService and RealtimeManager. Project removal clears the home mode and then deletes
 * the rack, or runs the removal steps directly when no rack exists. The two view-switch methods
 * drop the rack and the cached window of the view being left; teardownForViewSwitch also hides and
 * disposes the window home.
 */
package pro.alvetro.components.presentation.device;

import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelsUtils;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public final class DeviceRemovalCoordinator {

  public static void teardownForProjectRemoval(VirtualDeviceFX virtualDeviceFX) {
    ThreadHelper.moveToFXThread(() -> {
      // Errors are logged as a warning and not rethrown, so a failing step does not reach the
      // caller.
      try {
        // The mode and embedded panel are cleared first, before the rack or home is touched.
        DeviceHomeModeManager.getInstance().clear(virtualDeviceFX);
        Rack<?> rack = (Rack<?>) AlvetroService.getInstance().getRackHashMap().get(virtualDeviceFX);
        if (Objects.nonNull(rack)) {
          rack.delete();
        } else {
          teardownProjectRemovalState(virtualDeviceFX);
        }
      } catch (Exception e) {
        LogManager.getLogger().warn("Error while tearing down device during project removal", e);
      }
    });
  }

  /**
   * Unlike teardownForProjectRemoval, this runs on the calling thread and lets exceptions
   * propagate; only the home and rack lookups are null-checked.
   */
  public static void teardownProjectRemovalState(VirtualDeviceFX virtualDeviceFX) {
    DeviceHome home = (DeviceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
    if (Objects.nonNull(home)) {
      home.dispose();
    }

    Rack<?> rack = (Rack<?>) AlvetroService.getInstance().getRackHashMap().get(virtualDeviceFX);
    if (Objects.nonNull(rack)) {
      rack.disconnectLevelMeterClient();
    }

    MultiselectionService.clearSingleSelectedChannel(virtualDeviceFX);
    AlvetroService.getInstance().removeReferences(virtualDeviceFX);
    LayoutManager.removeAllWindows(virtualDeviceFX);
    RealtimeManager.getInstance().removeAllComponents(virtualDeviceFX);
    CustomPanelsUtils.removeCustomPanelsChildren(virtualDeviceFX);
  }

  public static void teardownForViewSwitch(VirtualDeviceFX virtualDeviceFX) {
    DeviceHome home = (DeviceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
    if (Objects.nonNull(home)) {
      HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
      // The stage is hidden before the home is disposed, and only if it is showing.
      if (Objects.nonNull(homeStage) && homeStage.isShowing()) {
        homeStage.hide();
      }
      home.dispose();
    }

    Rack<?> rack = (Rack<?>) AlvetroService.getInstance().getRackHashMap().get(virtualDeviceFX);
    if (Objects.nonNull(rack)) {
      rack.disconnectLevelMeterClient();
      // This uses lightDelete, not the delete used in project removal, and the rack entry is then
      // removed from the map below.
      rack.lightDelete();
    }

    LayoutManager.invalidateCachedHomeWindow(virtualDeviceFX);
    MultiselectionService.clearSingleSelectedChannel(virtualDeviceFX);
    AlvetroService.getInstance().getRackHashMap().remove(virtualDeviceFX);
    RealtimeManager.getInstance().removeAllComponents(virtualDeviceFX);
  }

  /**
   * Runs the same rack, window-cache, selection and realtime steps as teardownForViewSwitch, but
   * leaves the DeviceHome and its stage alone.
   */
  public static void teardownEmbeddedForViewSwitch(VirtualDeviceFX virtualDeviceFX) {
    Rack<?> rack = (Rack<?>) AlvetroService.getInstance().getRackHashMap().get(virtualDeviceFX);
    if (Objects.nonNull(rack)) {
      rack.disconnectLevelMeterClient();
      rack.lightDelete();
    }

    LayoutManager.invalidateCachedHomeWindow(virtualDeviceFX);
    MultiselectionService.clearSingleSelectedChannel(virtualDeviceFX);
    AlvetroService.getInstance().getRackHashMap().remove(virtualDeviceFX);
    RealtimeManager.getInstance().removeAllComponents(virtualDeviceFX);
  }
}
