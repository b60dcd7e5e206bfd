/*
 * Defines the PF4J plugin class for this module; the plugin manager calls its start and stop
 * hooks, which only write debug log lines and hold no state.
 */
package pro.alvetro.generic;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericPlugin extends Plugin {

    private final static Logger logger = LoggerFactory.getLogger(GenericPlugin.class);

    public GenericPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("GenericPlugin.start()");
        // Logs the upper-cased plugin name at debug level, with no other effect.
        logger.debug(StringUtils.upperCase("GenericPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("GenericPlugin.stop()");
    }

}
