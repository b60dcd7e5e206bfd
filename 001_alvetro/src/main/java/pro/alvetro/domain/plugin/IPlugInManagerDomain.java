/*
 * Plugin manager abstraction listing PluginWrapper entries and extensions of a requested type.
 */
package pro.alvetro.domain.plugin;

import java.util.List;

import org.pf4j.PluginWrapper;

public interface IPlugInManagerDomain {
	
	List<PluginWrapper> getPlugins();
	
	<T> List<T> getExtensions(Class<T> aClass);

}
