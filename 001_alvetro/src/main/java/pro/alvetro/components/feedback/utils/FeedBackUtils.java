/*
 * Finds the plugin feedback extension for a device's type and asks it for a FeedbackProperty,
 * returning null when no extension matches.
 */
package pro.alvetro.components.feedback.utils;

import java.util.List;

import pro.alvetro.api.device.DeviceFeedbackExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class FeedBackUtils {
  public static FeedbackProperty getFeedbackProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
    IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
    List<DeviceFeedbackExtension> deviceFeedbackExtensions = iPlugInManager.getExtensions(DeviceFeedbackExtension.class);
    DeviceFeedbackExtension matchingExtension = null;
    // The loop does not stop at a match, so when several extensions share the device type the last
    // one listed is used.
    for(DeviceFeedbackExtension feedbackExtension : deviceFeedbackExtensions) {
      // equals is called on the extension's type, so every extension must report a non-null type.
      if(!feedbackExtension.getDeviceType().equals(virtualDeviceFX.getDeviceType()))
        continue;
      matchingExtension = feedbackExtension;
    }
    return matchingExtension == null ? null : matchingExtension.getFeedbackProperty( virtualDeviceFX, propertyName);
  }
}
