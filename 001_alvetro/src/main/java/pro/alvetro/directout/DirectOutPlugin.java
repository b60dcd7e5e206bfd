/*
 * Plugin entry class for the DirectOut module. Its start and stop hooks only write debug log
 * lines, and start also logs the plugin name in upper case.
 */
package pro.alvetro.directout;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectOutPlugin extends Plugin {

    private final static Logger logger = LoggerFactory.getLogger(DirectOutPlugin.class);

    public DirectOutPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("DirectoutPlugin.start()");
        logger.debug(StringUtils.upperCase("DirectoutPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("DirectoutPlugin.stop()");
    }
}
