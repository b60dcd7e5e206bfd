package pro.alvetro.api.device;

import org.pf4j.ExtensionPoint;

/**
 * Interface for a {@link java.lang.ClassLoader}, which has to be registered as extension in the system.
 */
public interface ClassLoaderExtension extends ExtensionPoint {

    /**
     * The package prefix of the classes taken into account with this classloader.
     *
     * @return prefix of package
     */
    String getPackagePrefix();

    /**
     * Gets the classloader handling classes with the {@link ClassLoaderExtension#getPackagePrefix() classLoader package prefix}.
     *
     * @return the classloader
     */
    ClassLoader getClassLoader();
}
