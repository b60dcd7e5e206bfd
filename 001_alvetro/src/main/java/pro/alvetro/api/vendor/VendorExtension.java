/*
 * Plugin contract for a vendor: a name, a magic number, lookups of the vendor's device GUI,
 * controller and device extensions through a PluginManager, and creation of a vendor-specific
 * stage.
 */
package pro.alvetro.api.vendor;

import java.util.List;

import javafx.stage.Stage;

import org.pf4j.ExtensionPoint;
import org.pf4j.PluginManager;

import pro.alvetro.api.device.DeviceControllerExtension;
import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.domain.FX.modelFX.window.StageType;

public interface VendorExtension extends ExtensionPoint {

  String getName();

  List<DeviceGUIExtension> getDeviceExtensions(PluginManager pluginManager);
  List<DeviceControllerExtension> getControllerExtensions(PluginManager pluginManager);
  List<DeviceExtension> getExtensions(PluginManager pluginManager);

  int getMagicNumber();

  /**
   * The Vendor base class throws UnsupportedOperationException here unless a subclass overrides
   * it.
   */
  Stage createVendorSpecificStage(StageType stageType, int... coordiantes);
}
