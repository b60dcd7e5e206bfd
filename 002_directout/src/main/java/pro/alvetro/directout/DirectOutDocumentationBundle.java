package pro.alvetro.directout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DocumentationBundleExtension;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.domain.documentation.DocumentationDevice;

/**
 * Provides the documentation subsystem with the per-device-type
 * TabNames classes.
 */
@Extension
public class DirectOutDocumentationBundle implements DocumentationBundleExtension {

    /** The class whose location the bundled resources are resolved against. */
    @Override
    public Class<?> getResourceOrigin() {
        return getClass();
    }

    /**
     * The device-type → TabNames-classes mapping.
     *
     * <p>Device-specific classes are looked up by name via {@link Class#forName}
     * against this bundle's class loader. If a class cannot be found, the
     * lookup throws {@link ClassNotFoundException}, the error is logged and
     * that device type is omitted from the map.
     */
    @Override
    public Map<String, List<Class<?>>> getTabNamesClassesByDeviceType() {
        // A LinkedHashMap keeps insertion order, so device types come out as MVA, then MP, MC and
        // MX, minus any that were skipped. A new map is built on every call.
        Map<String, List<Class<?>>> catalogs = new LinkedHashMap<>();

        // This class is referenced directly, so this entry is always present.
        catalogs.put(DocumentationDevice.MVA.getDeviceType(),
                List.of(MavenTabNames.class));

        // The remaining classes are resolved by name, so a missing one drops only its own device
        // type and the rest of the map is still built.
        putByName(catalogs, DocumentationDevice.MP.getDeviceType(),
                "pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames");
        putByName(catalogs, DocumentationDevice.MC.getDeviceType(),
                "pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames");
        putByName(catalogs, DocumentationDevice.MX.getDeviceType(),
                "pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames");

        return catalogs;
    }

    /** Loads a TabNames class by name; logs and skips if not present. */
    private void putByName(Map<String, List<Class<?>>> catalogs, String deviceType, String className) {
        try {
            // Passing false loads the class without running its static initializers. It is only
            // stored as a Class object.
            Class<?> type = Class.forName(className, false, getClass().getClassLoader());
            catalogs.put(deviceType, List.of(type));
        } catch (ClassNotFoundException e) {
            LogManager.getLogger().error("TabNames class not found for {}: {}", deviceType, className);
        }
    }
}
