/*
 * Plugin entry point whose lifecycle hooks only write debug log lines: start logs a marker and
 * then its class name in upper case through StringUtils, and stop logs once.
 */
package pro.alvetro.directout.device.ravIO;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RavIOPlugin extends Plugin {
    private static final Logger logger = LoggerFactory.getLogger(RavIOPlugin.class);

    public RavIOPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("RavIOPlugin.start()");
        logger.debug(StringUtils.upperCase("RavIOPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("RavIOPlugin.stop()");
    }
}
