/*
 * Builds the message bundle set for this plugin: the shared component bundles plus the plugin's
 * own BridgeManagerBundle resource for the locale held by CurrentLocaleHolder.
 */
package pro.alvetro.alvetro.device.bridgemanager;

import java.util.ResourceBundle;

import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.CurrentLocaleHolder;
import pro.alvetro.components.util.bundles.MultiBundle;

public class BridgeManagerBundle {

  public static MultiBundle getAllBundlesAbove() {
    MultiBundle bundle = ComponentsBundle.getAllBundlesAbove();
    // getBundle throws MissingResourceException when no BridgeManagerBundle resource is found, so
    // the resource must ship with the plugin.
    ResourceBundle daemonBundle = ResourceBundle.getBundle("BridgeManagerBundle"
      , CurrentLocaleHolder.getCurrentLocale());
    bundle.addBundle(daemonBundle);
    return bundle;
  }

}
