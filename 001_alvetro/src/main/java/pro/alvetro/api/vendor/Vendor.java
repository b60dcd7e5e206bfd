/*
 * Base vendor extension that finds device GUI, controller and device extensions belonging to this
 * vendor by matching each loaded plugin's provider against getName, leaving getName and
 * getMagicNumber to subclasses.
 */
package pro.alvetro.api.vendor;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.Stage;

import org.pf4j.PluginManager;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pro.alvetro.api.device.DeviceControllerExtension;
import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.domain.FX.modelFX.window.StageType;

public abstract class Vendor implements VendorExtension {

  private static final Logger logger = LoggerFactory.getLogger(Vendor.class);

  /**
   * Scans every plugin in the manager and keeps extensions only from those whose descriptor
   * provider equals getName exactly, e.g. a vendor named "X" gets extensions only from plugins
   * whose provider is "X"; with no match the list is empty.
   */
  public List<DeviceGUIExtension> getDeviceExtensions(PluginManager pluginManager) {

    List<DeviceGUIExtension> list = new ArrayList<>();
    for (PluginWrapper pluginWrapper : pluginManager.getPlugins()) {
      if (pluginWrapper.getDescriptor().getProvider().equals(getName())) {
        list.addAll(pluginManager.getExtensions(DeviceGUIExtension.class, pluginWrapper.getPluginId()));
      }
    }
    return list;
  }

  /**
   * Uses the same provider filter as getDeviceExtensions, collecting DeviceControllerExtension
   * instances.
   */
  public List<DeviceControllerExtension> getControllerExtensions(PluginManager pluginManager) {
    List<DeviceControllerExtension> list = new ArrayList<>();
    for (PluginWrapper pluginWrapper : pluginManager.getPlugins()) {
      if (pluginWrapper.getDescriptor().getProvider().equals(getName())) {
        list.addAll(pluginManager.getExtensions(DeviceControllerExtension.class, pluginWrapper.getPluginId()));
      }
    }
    return list;
  }

  /**
   * Uses the same provider filter, collecting DeviceExtension instances.
   */
  public List<DeviceExtension> getExtensions(PluginManager pluginManager) {
    List<DeviceExtension> list = new ArrayList<>();
    for (PluginWrapper pluginWrapper : pluginManager.getPlugins()) {
      if (pluginWrapper.getDescriptor().getProvider().equals(getName())) {
        list.addAll(pluginManager.getExtensions(DeviceExtension.class, pluginWrapper.getPluginId()));
      }
    }
    return list;
  }

  @Override
  public Stage createVendorSpecificStage(StageType stageType, int... ordinals) {
    // Subclasses that offer vendor-specific stages must override this, as this version always
    // throws UnsupportedOperationException.
    throw new UnsupportedOperationException("createVendorSpecificStage not implemented");
  }
}
