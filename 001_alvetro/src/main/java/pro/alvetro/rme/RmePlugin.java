/*
 * PF4J plugin entry class whose start and stop callbacks only write debug log lines; it holds no
 * state and registers nothing itself.
 */
package pro.alvetro.rme;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmePlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(RmePlugin.class);

    /**
     * PF4J builds the plugin through this constructor, passing its wrapper.
     */
    public RmePlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("RmePlugin.start()");
        // Logs "RMEPLUGIN"; the argument is computed even when debug logging is off.
        logger.debug(StringUtils.upperCase("RmePlugin"));
    }

    @Override
    public void stop() {
        logger.debug("RmePlugin.stop()");
    }

}
