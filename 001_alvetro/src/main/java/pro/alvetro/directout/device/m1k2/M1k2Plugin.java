/*
 * Plugin entry point for the plugin framework; start and stop only write debug log lines and set
 * up no state.
 */
package pro.alvetro.directout.device.m1k2;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class M1k2Plugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(M1k2Plugin.class);

    public M1k2Plugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("M1k2Plugin.start()");
        logger.debug(StringUtils.upperCase("M1k2Plugin"));
    }

    @Override
    public void stop() {
        logger.debug("M1k2Plugin.stop()");
    }

}
