/*
 * Pairs this plugin's package name, used as a prefix, with the class loader that loaded this
 * class.
 */
package pro.alvetro.directout.device.maven;

import org.pf4j.Extension;

import pro.alvetro.api.device.ClassLoaderExtension;

@Extension
public class MavenLoaderExtension implements ClassLoaderExtension {

    @Override
    public String getPackagePrefix() {
        return this.getClass().getPackageName();
    }

    @Override
    public ClassLoader getClassLoader() {
        return this.getClass().getClassLoader();
    }
}
