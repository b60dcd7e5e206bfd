/*
 * Plugin entry class for the global view, passing its wrapper straight to AbstractPlugin.
 */
package pro.alvetro.panels.globalview;

import org.pf4j.PluginWrapper;

import pro.alvetro.domain.plugin.AbstractPlugin;

public class GlobalViewPlugin extends AbstractPlugin {

    public GlobalViewPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }
}
