/*
 * Builds a message bundle from the one returned by DirectoutBundle, plus this device's own
 * MadiSRCBundle resource looked up for the current locale.
 */
package pro.alvetro.directout.device.madiSRC;

import java.util.ResourceBundle;

import pro.alvetro.components.util.bundles.CurrentLocaleHolder;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.utils.DirectoutBundle;

public class MadiSRCBundle {
    public static MultiBundle getAllBundlesAbove(){
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        ResourceBundle madiSRCBundle = ResourceBundle.getBundle("MadiSRCBundle", CurrentLocaleHolder.getCurrentLocale());
        bundle.addBundle(madiSRCBundle);
        return bundle;
    }
}
