/*
 * Settings interface whose default category name is the shared Services constant, which
 * implementers may override.
 */
package pro.alvetro.services;

import pro.alvetro.api.util.Settings;

public interface ServiceSettings extends Settings {

    String SERVICES_CATEGORY = "Services";

    @Override
    default String getCategoryName() {
        return SERVICES_CATEGORY;
    }
}
