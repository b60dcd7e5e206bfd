/*
 * Contributes one category to the global settings: a fixed panel title and, on every buildCategory
 * call, a new SmartPlatformsPreferencesCategoryPanel built with that title and returned as a plain
 * Object.
 */
package pro.alvetro.directout;

import org.pf4j.Extension;

import pro.alvetro.directout.settings.smartplatforms.SmartPlatformsPreferencesCategoryPanel;
import pro.alvetro.directout.settings.util.DirectOutSettings;

/**
 * Here plugins add specific settings to global ALVETRO Settings
 */
@Extension
public class DirectOutProdigySettings implements DirectOutSettings {

    private static final String PANEL_NAME = "Smart Platforms settings";

    @Override
    public String getPanelName() {
        return PANEL_NAME;
    }

    @Override
    public Object buildCategory() {
        return new SmartPlatformsPreferencesCategoryPanel(getPanelName());
    }
}
