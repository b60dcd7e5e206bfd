/*
 * Tells the plugin host which package prefix belongs to this plugin and which class loader should
 * load classes under it.
 */
package pro.alvetro.directout.device.m1k2;

import org.pf4j.Extension;

import pro.alvetro.api.device.ClassLoaderExtension;

@Extension
public class M1K2ClassLoaderExtension implements ClassLoaderExtension {
    @Override
    public String getPackagePrefix() {
        return getClass().getPackageName();
    }

    @Override
    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }
}
