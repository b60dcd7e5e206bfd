/*
 * Plugin lifecycle entry for the ExBox extensions. start and stop only write debug log lines and
 * hold no state.
 */
package pro.alvetro.directout.device.exbox;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExBoxPlugin extends Plugin {
    private static final Logger logger = LoggerFactory.getLogger(ExBoxPlugin.class);

    public ExBoxPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("ExBoxPlugin.start()");

        logger.debug(StringUtils.upperCase("ExBoxPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("ExBoxPlugin.stop()");
    }
}
