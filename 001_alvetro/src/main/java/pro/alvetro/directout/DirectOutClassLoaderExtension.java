/*
 * Tells the host which package prefix (pro.alvetro.directout) and which class loader belong to
 * this plugin, both read from this class at runtime.
 */
package pro.alvetro.directout;

import org.pf4j.Extension;

import pro.alvetro.api.device.ClassLoaderExtension;

@Extension
public class DirectOutClassLoaderExtension implements ClassLoaderExtension {

	@Override
	public String getPackagePrefix() {
		return getClass().getPackageName();
	}

	@Override
	public ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

}
