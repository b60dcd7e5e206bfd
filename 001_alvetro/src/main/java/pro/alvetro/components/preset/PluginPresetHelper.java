/*
 * Stateless singleton that builds a new PresetContextMenu for a plugin facade on every call, so
 * each menu starts from the preset names present at that moment.
 */
package pro.alvetro.components.preset;

import pro.alvetro.components.facade.PluginFacade;

public class PluginPresetHelper {
    private PluginPresetHelper() {}

    public <T extends PluginFacade<T>> PresetContextMenu<T> getContextMenu(T facade) {
        return new PresetContextMenu<>(facade);
    }

    private static final PluginPresetHelper instance = new PluginPresetHelper();

    public static PluginPresetHelper getInstance() {
        return instance;
    }
}
