/*
 * PF4J plugin entry point for this device. start and stop only write debug log lines, and start
 * also logs the plugin name in upper case.
 */
package pro.alvetro.directout.device.prodigyMP;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProdigyMPPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(ProdigyMPPlugin.class);

    public ProdigyMPPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("ProdigyMPPlugin.start()");

        logger.debug(StringUtils.upperCase("ProdigyMPPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("ProdigyMPPlugin.stop()");
    }
}
