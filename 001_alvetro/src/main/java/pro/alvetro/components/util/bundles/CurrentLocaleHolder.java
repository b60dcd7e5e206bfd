/*
 * Reads the language preference once, during class initialisation, and keeps the resulting Locale;
 * later changes to the preference are not picked up.
 */
package pro.alvetro.components.util.bundles;

import java.util.Locale;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;

public class CurrentLocaleHolder {

    private static final Locale currentLocale;
    static  {
          String language = AlvetroPreferencesFacade.getInstance().getLanguage();
          currentLocale = new Locale( language );
    }

    public static Locale getCurrentLocale(){
        return currentLocale;
    }
}
