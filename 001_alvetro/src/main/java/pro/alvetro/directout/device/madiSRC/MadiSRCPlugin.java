/*
 * Entry point of this device's pf4j plugin. Start and stop only write debug log lines, and start
 * also logs the plugin name upper-cased.
 */
package pro.alvetro.directout.device.madiSRC;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MadiSRCPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(MadiSRCPlugin.class);

    public MadiSRCPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("MadiSRCPlugin.start()");

        logger.debug(StringUtils.upperCase("MadiSRCPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("MadiSRCPlugin.stop()");
    }

}
