/*
 * Plugin entry class that hands the plugin wrapper to its base and names itself "AcePlugin" when
 * printed.
 */
package pro.alvetro.directout.device.ace;

import org.pf4j.PluginWrapper;

public final class DirectOutAcePlugin extends AcePlugin {

    public DirectOutAcePlugin(final PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected String getPrintableName() {
        return "AcePlugin";
    }
}
