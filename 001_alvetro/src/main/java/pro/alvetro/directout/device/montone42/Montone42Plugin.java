/*
 * pf4j plugin entry point for the MONTONE.42 module. Its start and stop hooks only write debug log
 * lines, so loading and unloading set up no state of their own.
 */
package pro.alvetro.directout.device.montone42;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Montone42Plugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(Montone42Plugin.class);

    public Montone42Plugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("Montone42Plugin.start()");
        logger.debug(StringUtils.upperCase("Montone42Plugin"));
    }

    @Override
    public void stop() {
        logger.debug("Montone42Plugin.stop()");
    }

}
