/*
 * Wraps the ComponentsBundle resource bundle for the startup locale in a MultiBundle backed by a
 * modifiable list, so more bundles can be added later through addBundle.
 */
package pro.alvetro.components.util.bundles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class ComponentsBundle {
     public static MultiBundle getAllBundlesAbove(){
         Locale currentLocale = CurrentLocaleHolder.getCurrentLocale();
         ResourceBundle bundle = ResourceBundle.getBundle( "ComponentsBundle", currentLocale );
         List<ResourceBundle> bundles = new ArrayList<>();
         bundles.add(bundle);
        return new MultiBundle(currentLocale,bundles);
    }
}
