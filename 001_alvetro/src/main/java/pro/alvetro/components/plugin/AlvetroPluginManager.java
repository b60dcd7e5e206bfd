package pro.alvetro.components.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pf4j.DefaultPluginManager;
import org.pf4j.ExtensionFinder;
import org.pf4j.PluginDescriptor;
import org.pf4j.PluginLoader;
import org.pf4j.PluginManager;
import org.pf4j.PluginWrapper;
import org.pf4j.PropertiesPluginDescriptorFinder;

import pro.alvetro.api.device.DeviceControllerExtension;
import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.vendor.Vendor;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.VirtualDeviceLifeCycle;
import pro.alvetro.domain.plugin.IPlugInManagerDomain;

/**
 * PF4J manager for plugins that are built into the application's own class path. Each plugin is
 * described by alvetro-plugins/&lt;id&gt;/plugin.properties; its classes are loaded by the
 * application class loader, and its extensions are the indexed extensions of its packages (see
 * PackageExtensionFinder). A descriptor whose plugin class is not on the class path is skipped.
 * The life cycle of each virtual device is handed to the device extension of its type.
 */
public class AlvetroPluginManager extends DefaultPluginManager implements IPlugInManagerComponents, IPlugInManagerDomain, VirtualDeviceLifeCycle {

    private static final Logger LOGGER = LogManager.getLogger();

    public static final String PLUGINS_DIRECTORY = "alvetro-plugins";

    /**
     * Optional descriptor key: comma separated packages whose extensions belong to the plugin;
     * without it the package of the plugin class.
     */
    public static final String PLUGIN_PACKAGES = "plugin.packages";

    public AlvetroPluginManager() {
        super(pluginsRoots());
    }

    private static List<Path> pluginsRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> urls = AlvetroPluginManager.class.getClassLoader().getResources(PLUGINS_DIRECTORY);
            while (urls.hasMoreElements()) {
                roots.add(Paths.get(urls.nextElement().toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return roots;
    }

    @Override
    protected PluginLoader createPluginLoader() {
        return new PluginLoader() {
            @Override
            public boolean isApplicable(Path pluginPath) {
                return true;
            }

            @Override
            public ClassLoader loadPlugin(Path pluginPath, PluginDescriptor pluginDescriptor) {
                return AlvetroPluginManager.class.getClassLoader();
            }
        };
    }

    @Override
    protected ExtensionFinder createExtensionFinder() {
        PackageExtensionFinder extensionFinder = new PackageExtensionFinder(this);
        addPluginStateListener(extensionFinder);
        return extensionFinder;
    }

    @Override
    protected PluginWrapper loadPluginFromPath(Path pluginPath) {
        String pluginClass = getPluginDescriptorFinder().find(pluginPath).getPluginClass();
        if (getClass().getClassLoader().getResource(pluginClass.replace('.', '/') + ".class") == null) {
            LOGGER.debug("Plugin class {} is not in the build, {} skipped", pluginClass, pluginPath);
            return null;
        }
        return super.loadPluginFromPath(pluginPath);
    }

    /**
     * The packages of the plugin's extensions, read from its descriptor.
     */
    List<String> getPluginPackages(PluginWrapper pluginWrapper) {
        Properties properties = new Properties();
        try (InputStream inputStream = Files.newInputStream(pluginWrapper.getPluginPath().resolve(PropertiesPluginDescriptorFinder.DEFAULT_PROPERTIES_FILE_NAME))) {
            properties.load(inputStream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String pluginClass = pluginWrapper.getDescriptor().getPluginClass();
        String packages = properties.getProperty(PLUGIN_PACKAGES, pluginClass.substring(0, pluginClass.lastIndexOf('.')));
        List<String> list = new ArrayList<>();
        for (String name : packages.split(",")) {
            list.add(name.trim());
        }
        return list;
    }

    @Override
    public List<Vendor> getVendors() {
        return getExtensions(Vendor.class);
    }

    @Override
    public DeviceGUIExtension getDeviceGUIExtension(String deviceType) {
        return findByDeviceType(getExtensions(DeviceGUIExtension.class), deviceType);
    }

    @Override
    public DeviceControllerExtension getDeviceControllerExtension(String deviceType) {
        return findByDeviceType(getExtensions(DeviceControllerExtension.class), deviceType);
    }

    @Override
    public DeviceExtension getDeviceExtension(String deviceType) {
        return findByDeviceType(getExtensions(DeviceExtension.class), deviceType);
    }

    /**
     * The first extension of the device type, or null when no plugin in the build has one.
     */
    private static <T extends DeviceExtension> T findByDeviceType(List<T> extensions, String deviceType) {
        for (T extension : extensions) {
            if (Objects.equals(extension.getDeviceType(), deviceType)) {
                return extension;
            }
        }
        return null;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    /**
     * The standard configuration is changed before the device is initialized.
     */
    @Override
    public void initialize(VirtualDeviceFX virtualDeviceFX) {
        DeviceExtension deviceExtension = getDeviceExtension(virtualDeviceFX.getDeviceType());
        deviceExtension.changeStandardConfiguration(virtualDeviceFX.getIdentifier());
        deviceExtension.initVirtualDevice(virtualDeviceFX.getIdentifier());
    }

    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        getDeviceExtension(virtualDeviceFX.getDeviceType()).delete(virtualDeviceFX);
    }
}
