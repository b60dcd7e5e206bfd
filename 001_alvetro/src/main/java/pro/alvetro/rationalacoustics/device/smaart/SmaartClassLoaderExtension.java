/*
 * Provides the host, as a pf4j extension, with this plugin's package name and the class loader
 * that loaded this class.
 */
package pro.alvetro.rationalacoustics.device.smaart;

import org.pf4j.Extension;

import pro.alvetro.api.device.ClassLoaderExtension;

@Extension
public class SmaartClassLoaderExtension implements ClassLoaderExtension {

    @Override
    public String getPackagePrefix() {
        return getClass().getPackageName();
    }

    @Override
    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }
}
