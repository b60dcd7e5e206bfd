/*
 * Exposes the package name and class loader of this plugin class through the ClassLoaderExtension
 * contract, so the host can find classes under this prefix.
 */
package pro.alvetro.directout.device.prodigyMP;

import org.pf4j.Extension;

import pro.alvetro.api.device.ClassLoaderExtension;

@Extension
public class ProdigyMPClassLoaderExtension implements ClassLoaderExtension {

    @Override
    public String getPackagePrefix() {
        return this.getClass().getPackageName();
    }

    @Override
    public ClassLoader getClassLoader() {
        return this.getClass().getClassLoader();
    }

}
