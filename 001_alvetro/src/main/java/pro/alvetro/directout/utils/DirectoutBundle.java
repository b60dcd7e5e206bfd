/*
 * Builds a MultiBundle for the current locale by taking the components bundles and adding the
 * resource bundle named "DirectoutBundle" on top.
 */
package pro.alvetro.directout.utils;

import java.util.ResourceBundle;

import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.CurrentLocaleHolder;
import pro.alvetro.components.util.bundles.MultiBundle;

public class DirectoutBundle {

  public static MultiBundle getAllBundlesAbove() {
    // Each call obtains its MultiBundle anew and then adds to it, so callers do not share this
    // result.
    MultiBundle allButDirectout = ComponentsBundle.getAllBundlesAbove();
    ResourceBundle directoutBundle = ResourceBundle.getBundle("DirectoutBundle", CurrentLocaleHolder.getCurrentLocale());
    allButDirectout.addBundle(directoutBundle);
    return allButDirectout;
  }

}
