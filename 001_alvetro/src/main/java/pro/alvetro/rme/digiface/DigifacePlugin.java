/*
 * Plugin lifecycle hooks for the plugin framework. Both start and stop only write debug log
 * messages.
 */
package pro.alvetro.rme.digiface;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Plugin implementation for RME Digiface.
 */
public class DigifacePlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(DigifacePlugin.class);

    public DigifacePlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("DigifacePlugin.start()");
        // Logs the plugin name in upper case through commons-lang StringUtils.
        logger.debug(StringUtils.upperCase("DigifacePlugin"));
    }

    @Override
    public void stop() {
        logger.debug("DigifacePlugin.stop()");
    }

}
