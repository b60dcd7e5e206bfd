package pro.alvetro.components.plugin;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pf4j.IndexedExtensionFinder;
import org.pf4j.PluginWrapper;

/**
 * All plugins share the application class loader and so one META-INF/extensions.idx. An indexed
 * extension belongs to the plugin with the longest package that holds it (a device plugin before
 * the vendor plugin above it); extensions outside every plugin package are class path extensions.
 */
public class PackageExtensionFinder extends IndexedExtensionFinder {

    public PackageExtensionFinder(AlvetroPluginManager pluginManager) {
        super(pluginManager);
    }

    @Override
    public Map<String, Set<String>> readClasspathStorages() {
        Map<String, Set<String>> result = new HashMap<>();
        result.put(null, readStorages().get(null));
        return result;
    }

    @Override
    public Map<String, Set<String>> readPluginsStorages() {
        Map<String, Set<String>> result = readStorages();
        result.remove(null);
        return result;
    }

    /**
     * Extension class names by plugin id; the null key holds the class path extensions.
     */
    private Map<String, Set<String>> readStorages() {
        Map<String, Set<String>> result = new HashMap<>();
        Map<String, String> pluginIdByPackage = new HashMap<>();
        result.put(null, new LinkedHashSet<>());
        for (PluginWrapper pluginWrapper : pluginManager.getPlugins()) {
            result.put(pluginWrapper.getPluginId(), new LinkedHashSet<>());
            List<String> packages = ((AlvetroPluginManager) pluginManager).getPluginPackages(pluginWrapper);
            for (String name : packages) {
                pluginIdByPackage.put(name, pluginWrapper.getPluginId());
            }
        }

        for (String className : super.readClasspathStorages().get(null)) {
            String pluginId = null;
            String name = className;
            while (pluginId == null && name.lastIndexOf('.') > 0) {
                name = name.substring(0, name.lastIndexOf('.'));
                pluginId = pluginIdByPackage.get(name);
            }
            result.get(pluginId).add(className);
        }
        return result;
    }
}
