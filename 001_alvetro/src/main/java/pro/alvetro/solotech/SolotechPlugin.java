/*
 * Plugin entry point whose start and stop hooks only write debug log lines. The plugin framework
 * constructs it with a PluginWrapper, which is passed on to the base class.
 */
package pro.alvetro.solotech;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolotechPlugin extends Plugin {
    private static final Logger logger = LoggerFactory.getLogger(SolotechPlugin.class);

    @Override
    public void start() {
        logger.debug("SolotechPlugin.start()");
        logger.debug(StringUtils.upperCase("RmePlugin"));
    }

    @Override
    public void stop() {
        logger.debug("SolotechPlugin.stop()");
    }

    public SolotechPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }
}
