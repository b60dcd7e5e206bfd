/*
 * Loads the MenuBundle resource bundle for the locale fixed at startup by CurrentLocaleHolder.
 */
package pro.alvetro.components.util.bundles;

import java.util.Locale;
import java.util.ResourceBundle;

public class MenuBundle {

     public static ResourceBundle getPackageBundle(){
         Locale currentLocale = CurrentLocaleHolder.getCurrentLocale();
         return ResourceBundle.getBundle( "MenuBundle", currentLocale );
    }
}
