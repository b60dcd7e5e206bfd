/*
 * Looks up which plug-in EmbeddedHomeExtension, if any, handles a given virtual device; it keeps
 * no state and asks the plug-in manager on each call.
 */
package pro.alvetro.components.presentation.device;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import pro.alvetro.api.device.EmbeddedHomeExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EmbeddedHomeManager {

  private final static EmbeddedHomeManager instance = new EmbeddedHomeManager();

  public static EmbeddedHomeManager getInstance() {
    return instance;
  }

  private EmbeddedHomeManager() {
  }

  /**
   * Returns the first extension, in the plug-in manager's list order, whose supports accepts the
   * device, or null when none does.
   */
  public EmbeddedHomeExtension find(VirtualDeviceFX virtualDeviceFX) {
    for (var embeddedHomeExtension : getEmbeddedHomeExtensions()) {
      if (embeddedHomeExtension.supports(virtualDeviceFX)) {
        return embeddedHomeExtension;
      }
    }
    return null;
  }

  public boolean supportsEmbeddedHome(VirtualDeviceFX virtualDeviceFX) {
    return Objects.nonNull(find(virtualDeviceFX));
  }

  private List<EmbeddedHomeExtension> getEmbeddedHomeExtensions() {
    IPlugInManagerComponents plugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
    // With no plug-in manager set there are no extensions, so find returns null and
    // DeviceHomeModeManager falls back to WINDOW.
    if (Objects.isNull(plugInManager)) {
      return Collections.emptyList();
    }
    return plugInManager.getExtensions(EmbeddedHomeExtension.class);
  }
}
