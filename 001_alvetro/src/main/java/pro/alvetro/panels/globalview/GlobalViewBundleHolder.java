/*
 * Looks up the GlobalViewBundle resource bundle for the locale that CurrentLocaleHolder reports at
 * the moment of each call.
 */
package pro.alvetro.panels.globalview;

import java.util.Locale;
import java.util.ResourceBundle;

import pro.alvetro.components.util.bundles.CurrentLocaleHolder;

public class GlobalViewBundleHolder {

	public static ResourceBundle getPackageBundle() {
		Locale currentLocale = CurrentLocaleHolder.getCurrentLocale();
		ResourceBundle globalViewBundle = ResourceBundle.getBundle("GlobalViewBundle", currentLocale);
		return globalViewBundle;
	}

}
