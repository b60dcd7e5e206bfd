/*
 * Builds the messages for the ExBox screens: the bundles from DirectoutBundle.getAllBundlesAbove,
 * with the ExBoxBundle resource for the current locale added, looked up again on each call.
 */
package pro.alvetro.directout.device.exbox.util;

import java.util.ResourceBundle;

import pro.alvetro.components.util.bundles.CurrentLocaleHolder;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.utils.DirectoutBundle;

public class ExBoxBundle {

    public static MultiBundle getAllBundlesAbove() {

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        ResourceBundle exBoxBundle = ResourceBundle.getBundle("ExBoxBundle", CurrentLocaleHolder.getCurrentLocale());
        bundle.addBundle(exBoxBundle);

        return bundle;
    }

}
