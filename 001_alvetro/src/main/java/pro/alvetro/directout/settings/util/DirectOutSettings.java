/*
 * Settings contract whose default category name is the DirectOut constant, which implementers may
 * override.
 */
package pro.alvetro.directout.settings.util;

import pro.alvetro.api.util.Settings;

public interface DirectOutSettings extends Settings {

    String DIRECT_OUT_CATEGORY = "DirectOut";

    default String getCategoryName() {
        return DIRECT_OUT_CATEGORY;
    }

}
