/*
 * Plugin entry point for the PF4J plugin manager. Start and stop only write debug log lines and
 * hold no state, so device behaviour comes from the extension classes alone.
 */
package pro.alvetro.directout.device.ma2chboxxl;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ma2chBoxPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(Ma2chBoxPlugin.class);

    public Ma2chBoxPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("Ma2chBoxPlugin.start()");
        logger.debug(StringUtils.upperCase("Ma2chBoxPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("Ma2chBoxPlugin.stop()");
    }
}
