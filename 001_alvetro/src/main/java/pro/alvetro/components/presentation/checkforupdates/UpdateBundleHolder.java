/*
 * Loads the UpdatesBundle resource bundle for whatever locale CurrentLocaleHolder reports at the
 * moment of each call.
 */
package pro.alvetro.components.presentation.checkforupdates;

import java.util.Locale;
import java.util.ResourceBundle;

import pro.alvetro.components.util.bundles.CurrentLocaleHolder;

public class UpdateBundleHolder {

    public static ResourceBundle getUpdatesBundle() {
        Locale locale = CurrentLocaleHolder.getCurrentLocale();
        return ResourceBundle.getBundle("UpdatesBundle", locale);
    }

}
