/*
 * Returns the shared DirectoutBundle entries with this device's "Ma2chBoxBundle" resource bundle
 * for the current locale added; getBundle throws MissingResourceException when no such bundle
 * exists.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.utility;

import java.util.ResourceBundle;

import pro.alvetro.components.util.bundles.CurrentLocaleHolder;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.utils.DirectoutBundle;

public class Ma2chBoxBundle {
public static MultiBundle getAllBundlesAbove() {
  MultiBundle multiBundle = DirectoutBundle.getAllBundlesAbove();
  ResourceBundle deviceBuntdle = ResourceBundle.getBundle(
    "Ma2chBoxBundle",
    CurrentLocaleHolder.getCurrentLocale()
  );
  multiBundle.addBundle(deviceBuntdle);
  return multiBundle;
}
}
