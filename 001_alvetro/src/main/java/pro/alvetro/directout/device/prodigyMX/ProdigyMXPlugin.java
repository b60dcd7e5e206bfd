/*
 * A pf4j plugin entry point whose start and stop only write debug log lines; it registers and
 * builds nothing itself.
 */
package pro.alvetro.directout.device.prodigyMX;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProdigyMXPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(ProdigyMXPlugin.class);

    public ProdigyMXPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("ProdigyMXPlugin.start()");
        // Logs the upper-cased device name, "PRODIGYMX".
        logger.debug(StringUtils.upperCase("ProdigyMX"));
    }

    @Override
    public void stop() {
        logger.debug("ProdigyMXPlugin.stop()");
    }
}
