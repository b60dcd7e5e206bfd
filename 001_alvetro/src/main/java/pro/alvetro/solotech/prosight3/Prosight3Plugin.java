/*
 * PF4J entry point for the plugin. Start and stop only write debug log lines and set nothing up;
 * the extensions in this package carry their own @Extension annotations.
 */
package pro.alvetro.solotech.prosight3;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Prosight3Plugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(Prosight3Plugin.class);

    public Prosight3Plugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("Prosight3Plugin.start()");
        logger.debug(StringUtils.upperCase("Prosight3Plugin"));
    }

    @Override
    public void stop() {
        logger.debug("Prosight3Plugin.stop()");
    }

}
