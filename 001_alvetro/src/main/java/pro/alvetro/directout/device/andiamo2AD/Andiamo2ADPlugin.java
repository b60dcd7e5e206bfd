/*
 * Plugin entry point whose start and stop only write debug log lines.
 */
package pro.alvetro.directout.device.andiamo2AD;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Andiamo2ADPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(Andiamo2ADPlugin.class);

    public Andiamo2ADPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("Andiamo2ADPlugin.start()");
        // Logs the constant name in upper case, "ANDIAMO2ADPLUGIN".
        logger.debug(StringUtils.upperCase("Andiamo2ADPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("Andiamo2ADPlugin.stop()");
    }
}
