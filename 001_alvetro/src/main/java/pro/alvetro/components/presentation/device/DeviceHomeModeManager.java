/*
 * Tracks, for each virtual device, whether its home is shown as a separate window or embedded, and
 * carries out switches between the two. Public methods hand their work to
 * ThreadHelper.moveToFXThread, and the private Internal methods read or write the mode map. A
 * device with no stored entry takes the default from its EmbeddedHomeExtension, or WINDOW when
 * none is found. A switch tears down the old view through DeviceRemovalCoordinator and registers
 * or unregisters the embedded panel with DeviceCustomPanelsManager.
 */
package pro.alvetro.components.presentation.device;

import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.device.EmbeddedHomeExtension;
import pro.alvetro.components.presentation.custompanels.DeviceCustomPanelsManager;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class DeviceHomeModeManager {

  private final static DeviceHomeModeManager instance = new DeviceHomeModeManager();

  /**
   * Holds only modes stored by a switch; a device missing here falls back to its default mode, and
   * clear removes its entry.
   */
  private final ObservableMap<VirtualDeviceFX, DeviceHomeMode> deviceHomeModes = FXCollections.observableHashMap();
  /**
   * Read-only view of the map above, returned by getModes so callers can observe changes without
   * writing to it.
   */
  private final ObservableMap<VirtualDeviceFX, DeviceHomeMode> deviceHomeModesUnmodifiable = FXCollections.unmodifiableObservableMap(deviceHomeModes);

  public static DeviceHomeModeManager getInstance() {
    return instance;
  }

  private DeviceHomeModeManager() {
  }

  public ObservableMap<VirtualDeviceFX, DeviceHomeMode> getModes() {
    return deviceHomeModesUnmodifiable;
  }

  public boolean supportsEmbeddedHome(VirtualDeviceFX virtualDeviceFX) {
    return EmbeddedHomeManager.getInstance().supportsEmbeddedHome(virtualDeviceFX);
  }

  public DeviceHomeMode getCurrentMode(VirtualDeviceFX virtualDeviceFX) {
    return (DeviceHomeMode) ThreadHelper.moveToFXThread(() -> getCurrentModeInternal(virtualDeviceFX));
  }

  public DeviceHomeMode resolveRequestedMode(VirtualDeviceFX virtualDeviceFX, DeviceHomeMode requestedMode) {
    return (DeviceHomeMode) ThreadHelper.moveToFXThread(() -> resolveRequestedModeInternal(virtualDeviceFX, requestedMode));
  }

  /**
   * Any current mode other than EMBEDDED targets EMBEDDED. requestMode resolves the target again,
   * so a device without an extension stays WINDOW.
   */
  public void switchMode(VirtualDeviceFX virtualDeviceFX) {
    var currentMode = getCurrentMode(virtualDeviceFX);
    var targetMode = Objects.equals(currentMode, DeviceHomeMode.EMBEDDED) ? DeviceHomeMode.WINDOW : DeviceHomeMode.EMBEDDED;
    requestMode(virtualDeviceFX, targetMode);
  }

  public void requestMode(VirtualDeviceFX virtualDeviceFX, DeviceHomeMode requestedMode) {
    ThreadHelper.moveToFXThread(() -> requestModeInternal(virtualDeviceFX, requestedMode));
  }

  public void clear(VirtualDeviceFX virtualDeviceFX) {
    ThreadHelper.moveToFXThread(() -> {
      DeviceCustomPanelsManager.getInstance().unregister(virtualDeviceFX);
      deviceHomeModes.remove(virtualDeviceFX);
    });
  }

  private void requestModeInternal(VirtualDeviceFX virtualDeviceFX, DeviceHomeMode requestedMode) {
    var targetMode = resolveRequestedModeInternal(virtualDeviceFX, requestedMode);
    var embeddedHomeExtension = EmbeddedHomeManager.getInstance().find(virtualDeviceFX);
    var targetEmbedded = Objects.equals(targetMode, DeviceHomeMode.EMBEDDED);
    var currentMode = getCurrentModeInternal(virtualDeviceFX);
    var currentEmbedded = Objects.equals(currentMode, DeviceHomeMode.EMBEDDED);
    var hasEmbeddedPanel = DeviceCustomPanelsManager.getInstance().get(virtualDeviceFX) != null;

    // When both sides have the same embedding, nothing is stored or torn down, except that an
    // embedded device without a panel has its window view torn down and gets a new panel.
    if (currentEmbedded == targetEmbedded) {
      if (targetEmbedded && !hasEmbeddedPanel && Objects.nonNull(embeddedHomeExtension)) {
        DeviceRemovalCoordinator.teardownForViewSwitch(virtualDeviceFX);
        DeviceCustomPanelsManager.getInstance().register(
                virtualDeviceFX,
                embeddedHomeExtension.createEmbeddedPanelExtension(virtualDeviceFX));
      }
      return;
    }

    LayoutManager.suspendShowingChildWindowsForViewSwitch(virtualDeviceFX);

    // The target can only be EMBEDDED when find returned an extension, because
    // resolveRequestedModeInternal returns WINDOW otherwise, so embeddedHomeExtension is set here.
    // The window home is torn down before the mode is stored and the panel is created.
    if (targetEmbedded) {
      DeviceRemovalCoordinator.teardownForViewSwitch(virtualDeviceFX);
      deviceHomeModes.put(virtualDeviceFX, targetMode);
      DeviceCustomPanelsManager.getInstance().register(
              virtualDeviceFX,
              embeddedHomeExtension.createEmbeddedPanelExtension(virtualDeviceFX));
      return;
    }

    // For a WINDOW target, the embedded panel is unregistered before its rack state is torn down,
    // and the mode is stored last.
    DeviceCustomPanelsManager.getInstance().unregister(virtualDeviceFX);
    DeviceRemovalCoordinator.teardownEmbeddedForViewSwitch(virtualDeviceFX);
    deviceHomeModes.put(virtualDeviceFX, targetMode);
  }

  private DeviceHomeMode getCurrentModeInternal(VirtualDeviceFX virtualDeviceFX) {
    // getOrDefault computes the default, including the extension lookup, even when an entry
    // exists.
    return deviceHomeModes.getOrDefault(virtualDeviceFX, getDefaultModeInternal(virtualDeviceFX));
  }

  private DeviceHomeMode resolveRequestedModeInternal(VirtualDeviceFX virtualDeviceFX, DeviceHomeMode requestedMode) {
    // A null request means the default mode. With no extension, both the default and the result
    // are WINDOW, whatever was asked.
    var mode = Objects.isNull(requestedMode) ? getDefaultModeInternal(virtualDeviceFX) : requestedMode;
    var extension = EmbeddedHomeManager.getInstance().find(virtualDeviceFX);
    if (Objects.isNull(extension)) {
      return DeviceHomeMode.WINDOW;
    }
    return extension.resolveMode(virtualDeviceFX, mode);
  }

  private DeviceHomeMode getDefaultModeInternal(VirtualDeviceFX virtualDeviceFX) {
    var extension = EmbeddedHomeManager.getInstance().find(virtualDeviceFX);
    if (Objects.isNull(extension)) {
      return DeviceHomeMode.WINDOW;
    }
    return extension.getDefaultMode(virtualDeviceFX);
  }
}
