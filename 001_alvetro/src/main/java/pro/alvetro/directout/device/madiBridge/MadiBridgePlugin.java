/*
 * Plugin entry point whose start and stop only write debug log lines; the device's behaviour lives
 * in the extension classes loaded alongside it.
 */
package pro.alvetro.directout.device.madiBridge;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MadiBridgePlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(MadiBridgePlugin.class);

    public MadiBridgePlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("MadiBridgePlugin.start()");
        // Logs the class name in upper case, MADIBRIDGEPLUGIN.
        logger.debug(StringUtils.upperCase("MadiBridgePlugin"));
    }

    @Override
    public void stop() {
        logger.debug("MadiBridgePlugin.stop()");
    }
}
