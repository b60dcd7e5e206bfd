/*
 * Singleton entry point for presets, keeping two registries keyed by the exact runtime class of a
 * plugin facade or a channel model. Plugin calls from the menu go through here: each rejects a
 * null or empty name and an unregistered facade by returning false, then hands off to that class's
 * PluginPresetManager.
 */
package pro.alvetro.components.preset;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.facade.DomainFacade;
import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class PresetManager {
    public static final String PRESET_DIR = "presets/";
    /**
     * Lookup uses getClass(), so a facade whose class is a subclass of a registered class finds no
     * manager.
     */
    private final Map<Class<?>, PluginPresetManager<?, ?>> registeredPluginManagers = new HashMap<>();
    private final Map<Class<?>, ChannelPresetManager<?, ?>> registeredChannelManagers = new HashMap<>();

    private PresetManager() {
    }

    /**
     * Registering also starts the manager's folder listener, which its name list and file
     * operations need; registering the same class again replaces the earlier manager.
     */
    public void registerPluginManager(Class<?> clazz, PluginPresetManager<?, ?> pluginPresetManager) {
        registeredPluginManagers.put(clazz, pluginPresetManager);
        pluginPresetManager.startListener();
    }

    <T extends PluginFacade<?>> boolean savePreset(T facade, String fileName) {
        if (fileName == null || fileName.equals("")) {
            return false;
        }

        PluginPresetManager<T, ?> pluginPresetManager = getPluginPresetManager(facade);
        if (pluginPresetManager == null) {
            return false;
        }
        return pluginPresetManager.savePreset(facade, fileName);
    }

    <T extends PluginFacade<?>> boolean loadPreset(T facade, String fileName) {
        if (fileName == null || fileName.equals("")) {
            return false;
        }

        PluginPresetManager<T, ?> pluginPresetManager = getPluginPresetManager(facade);
        if (pluginPresetManager == null) {
            return false;
        }
        return pluginPresetManager.loadPreset(facade, fileName);
    }

    <T extends PluginFacade<?>> boolean importPreset(T facade, String fileName) {
        // For import, fileName is the full source path; export and delete pass a bare preset name.
        if (fileName == null || fileName.equals("")) {
            return false;
        }

        PluginPresetManager<T, ?> pluginPresetManager = getPluginPresetManager(facade);
        if (pluginPresetManager == null) {
            return false;
        }
        return pluginPresetManager.importPreset(fileName);
    }

    <T extends PluginFacade<?>> boolean exportPreset(T facade, String fileName) {
        if (fileName == null || fileName.equals("")) {
            return false;
        }

        PluginPresetManager<T, ?> pluginPresetManager = getPluginPresetManager(facade);
        if (pluginPresetManager == null) {
            return false;
        }
        return pluginPresetManager.exportPreset(fileName);
    }

    <T extends PluginFacade<?>> boolean deletePreset(T facade, String fileName) {
        if (fileName == null || fileName.equals("")) {
            return false;
        }

        PluginPresetManager<T, ?> pluginPresetManager = getPluginPresetManager(facade);
        if (pluginPresetManager == null) {
            return false;
        }
        return pluginPresetManager.deletePreset(fileName);
    }

    /**
     * The cast is unchecked and assumes the manager registered under this class was built for this
     * facade type; it returns null when none is registered.
     */
    @SuppressWarnings("unchecked")
    public <T extends DomainFacade> PluginPresetManager<T, ?> getPluginPresetManager(T facade) {
        Class<?> aClass = facade.getClass();
        PluginPresetManager<?, ?> pluginPresetManager = registeredPluginManagers.get(aClass);
        return (PluginPresetManager<T, ?>) pluginPresetManager;
    }

    /**
     * Overload for channel managers; unlike the plugin overload, it starts no listener.
     */
    public void registerPluginManager(Class<?> clazz, ChannelPresetManager<?, ?> channelPresetManager) {
        registeredChannelManagers.put(clazz, channelPresetManager);
    }

    /**
     * Uses the same exact-class lookup and unchecked cast as for plugins, and returns null for an
     * unregistered channel class.
     */
    @SuppressWarnings("unchecked")
    public <C extends ChannelFX> ChannelPresetManager<C, ?> getChannelPresetManager(C channelFX) {
        Class<?> aClass = channelFX.getClass();
        ChannelPresetManager<?, ?> channelPresetManager = registeredChannelManagers.get(aClass);
        return (ChannelPresetManager<C, ?>) channelPresetManager;
    }

    /**
     * Created eagerly when the class loads; every caller shares this one set of registries.
     */
    private static final PresetManager instance = new PresetManager();

    public static PresetManager getInstance() {
        return instance;
    }
}
