package pro.alvetro.components.presentation.settings.options.util;

import pro.alvetro.api.util.Settings;

/**
 * Settings belonging to the system category.
 */
public interface SystemSettings extends Settings {

    /**
     * Name of the system settings category.
     */
    String SYSTEM_CATEGORY = "System";

    /**
     * Every implementor reports the system category unless it overrides this method.
     */
    @Override
    default String getCategoryName() {
        return SYSTEM_CATEGORY;
    }
}
