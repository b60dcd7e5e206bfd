/*
 * Plugin entry class for the PF4J framework; start and stop only write debug log lines, and start
 * also logs the plugin name upper-cased.
 */
package pro.alvetro.directout.device.ace;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcePlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(AcePlugin.class);

    public AcePlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("AcePlugin.start()");
        // The input is a constant, so this logs the same text on every start.
        String test = StringUtils.upperCase("AcePlugin");
        logger.debug(test);
    }

    @Override
    public void stop() {
        logger.debug("AcePlugin.stop()");
    }
}
