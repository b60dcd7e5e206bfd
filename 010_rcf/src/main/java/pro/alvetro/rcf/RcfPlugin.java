/*
 * Lifecycle hook for the RCF plugin: PF4J builds it with its wrapper, then calls start and stop,
 * which only write debug messages.
 */
package pro.alvetro.rcf;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RCF Plugin
 */

public class RcfPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(RcfPlugin.class);

    public RcfPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("RcfPlugin.start()");
        // Logs the class name upper-cased by StringUtils; start does no other setup.
        logger.debug(StringUtils.upperCase("RcfPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("RcfPlugin.stop()");
    }

}
