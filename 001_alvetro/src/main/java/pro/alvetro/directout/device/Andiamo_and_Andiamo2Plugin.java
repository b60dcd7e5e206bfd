/*
 * Plugin lifecycle class for the Andiamo device plugin. The plugin framework calls start and stop,
 * and both methods here only write debug log lines; start logs the class name twice, the second
 * time in upper case.
 */
package pro.alvetro.directout.device;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Andiamo_and_Andiamo2Plugin extends Plugin {
    private static final Logger logger = LoggerFactory.getLogger(Andiamo_and_Andiamo2Plugin.class);

    public Andiamo_and_Andiamo2Plugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("Andiamo_and_Andiamo2Plugin.start()");
        logger.debug(StringUtils.upperCase("Andiamo_and_Andiamo2Plugin"));

    }

    @Override
    public void stop() {
        logger.debug("Andiamo_and_Andiamo2Plugin.stop()");
    }
}
