/*
 * Plugin entry point whose start and stop hooks only write debug log lines. Start also logs the
 * upper-cased class name, "ANDIAMOMCPLUGIN", and neither hook sets anything up.
 */
package pro.alvetro.directout.device.andiamoMC;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndiamoMCPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(AndiamoMCPlugin.class);

    public AndiamoMCPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("AndiamoMCPlugin.start()");
        logger.debug(StringUtils.upperCase("AndiamoMCPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("AndiamoMCPlugin.stop()");
    }

}
