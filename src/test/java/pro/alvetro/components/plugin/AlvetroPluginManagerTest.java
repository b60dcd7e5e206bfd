/*
 * Loads and starts the plugins the way the program does, registers the manager where vendors are
 * looked up, and then checks the result against the plugin.properties descriptors on disk. A
 * descriptor counts as in the build when its plugin.class resolves as a class resource; such
 * plugins must be STARTED, the others absent, and the number of loaded plugins must equal that
 * count. The second half collects each vendor's plugin packages by matching the descriptor
 * provider to the vendor name, and requires every device extension the vendor returns to sit under
 * one of those packages.
 */
package pro.alvetro.components.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.pf4j.PluginState;
import org.pf4j.PluginWrapper;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.vendor.Vendor;

/**
 * The plugins as the program starts them (without a window): every shipped descriptor whose plugin
 * class is in the build gives a started plugin, the others are absent, and each vendor finds the
 * device extensions of its own plugins' packages and only those.
 */
class AlvetroPluginManagerTest {

    @Test
    void pluginsInTheBuildStartAndEachVendorFindsItsOwnDeviceExtensions() throws IOException {
        AlvetroPluginManager pluginManager = new AlvetroPluginManager();
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);

        int inBuild = 0;
        for (Path root : pluginManager.getPluginsRoots()) {
            // Every entry under a plugins root is treated as a plugin directory holding
            // plugin.properties; an entry without that file makes newInputStream throw, which
            // fails the test.
            try (Stream<Path> descriptors = Files.list(root)) {
                for (Path directory : (Iterable<Path>) descriptors::iterator) {
                    Properties descriptor = new Properties();
                    try (InputStream inputStream = Files.newInputStream(directory.resolve("plugin.properties"))) {
                        descriptor.load(inputStream);
                    }
                    String pluginId = descriptor.getProperty("plugin.id");
                    String pluginClass = descriptor.getProperty("plugin.class");
                    // The class name becomes a resource path, so a.b.Plugin is looked up as
                    // a/b/Plugin.class.
                    if (getClass().getClassLoader().getResource(pluginClass.replace('.', '/') + ".class") != null) {
                        inBuild++;
                        assertEquals(PluginState.STARTED, pluginManager.getPlugin(pluginId).getPluginState(), pluginId);
                    } else {
                        assertNull(pluginManager.getPlugin(pluginId), pluginId);
                    }
                }
            }
        }
        // Catches loaded plugins that have no matching descriptor, which the loop above never
        // visits.
        assertEquals(inBuild, pluginManager.getPlugins().size());

        List<DeviceGUIExtension> found = new ArrayList<>();
        for (Vendor vendor : PlugInManagerComponents.getInstance().getIPlugInManager().getVendors()) {
            List<String> vendorPackages = new ArrayList<>();
            for (PluginWrapper plugin : pluginManager.getPlugins()) {
                if (plugin.getDescriptor().getProvider().equals(vendor.getName())) {
                    vendorPackages.addAll(pluginManager.getPluginPackages(plugin));
                }
            }
            for (DeviceGUIExtension extension : vendor.getDeviceExtensions(pluginManager)) {
                String name = extension.getClass().getName();
                // The added dot keeps a package a.dev from matching a class in a.device.
                assertTrue(vendorPackages.stream().anyMatch(p -> name.startsWith(p + ".")), vendor.getName() + ": " + name);
                found.add(extension);
            }
        }
        // every plugin's device extension belongs to one vendor
        assertEquals(pluginManager.getExtensions(DeviceGUIExtension.class).size(), found.size());
    }
}
