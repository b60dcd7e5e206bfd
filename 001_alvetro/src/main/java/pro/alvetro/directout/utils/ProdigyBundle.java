/*
 * Layers the "ProdigyBundle" resource bundle onto a new Directout MultiBundle. This gives
 * components, Directout and Prodigy texts for the current locale.
 */
package pro.alvetro.directout.utils;

import java.util.ResourceBundle;

import pro.alvetro.components.util.bundles.CurrentLocaleHolder;
import pro.alvetro.components.util.bundles.MultiBundle;

public class ProdigyBundle {

  public static MultiBundle getAllBundlesAbove() {
    MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
    ResourceBundle prodigyBundle = ResourceBundle.getBundle("ProdigyBundle", CurrentLocaleHolder.getCurrentLocale());
    bundle.addBundle(prodigyBundle);
    return bundle;
  }

}
