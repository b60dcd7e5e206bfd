package pro.alvetro.api.device;

import java.util.List;
import java.util.Map;

import org.pf4j.ExtensionPoint;

/**
 * Interface for a Documentation, which has to be registered as extension in system.
 */
public interface DocumentationBundleExtension extends ExtensionPoint {

    /**
     * get resource origin
     *
     * @return the resource owner
     */
    Class<?> getResourceOrigin();

    /**
     * @return Map of TabNames and their corresponding class resource locations
     */
    default Map<String, List<Class<?>>> getTabNamesClassesByDeviceType() {
        // Empty immutable map by default. Callers can read it, but any put throws
        // UnsupportedOperationException.
        return Map.of();
    }
}
