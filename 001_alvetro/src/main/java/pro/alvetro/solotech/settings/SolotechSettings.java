/*
 * A settings contract whose implementations fall under the Solotech category unless they override
 * getCategoryName.
 */
package pro.alvetro.solotech.settings;

import pro.alvetro.api.util.Settings;

public interface SolotechSettings extends Settings {

    String CATEGORY_NAME_SOLOTECH = "Solotech";

    default String getCategoryName() {
        return CATEGORY_NAME_SOLOTECH;
    }
}
