/*
 * Builds the localized message bundle for this plugin by taking the shared component bundles and
 * adding the plugin's own resource bundle to them.
 */
package pro.alvetro.rationalacoustics.device.smaart;

import java.util.ResourceBundle;

import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.CurrentLocaleHolder;
import pro.alvetro.components.util.bundles.MultiBundle;

public class SmaartBundle
{
    public static MultiBundle getAllBundlesAbove() {
        MultiBundle bundle = ComponentsBundle.getAllBundlesAbove();

        // ResourceBundle.getBundle resolves "SmaartBundle" for the locale held by
        // CurrentLocaleHolder and throws MissingResourceException if no such bundle exists.
        ResourceBundle smaartBundle = ResourceBundle.getBundle("SmaartBundle",
                CurrentLocaleHolder.getCurrentLocale());
        bundle.addBundle(smaartBundle);

        return bundle;
    }
}
