/*
 * Plugin lifecycle class for this device plugin; start and stop only write debug log lines and
 * keep no state.
 */
package pro.alvetro.directout.device.andiamo2DA;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Andiamo2DAPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(Andiamo2DAPlugin.class);

    public Andiamo2DAPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("Andiamo2DAPlugin.start()");
        logger.debug(StringUtils.upperCase("Andiamo2DAPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("Andiamo2DAPlugin.stop()");
    }

}
