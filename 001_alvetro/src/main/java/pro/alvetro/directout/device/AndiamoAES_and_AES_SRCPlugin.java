/*
 * Plugin entry point for the combined AES and AES-SRC device bundle. The framework calls start and
 * stop, which only write debug log lines and keep no state.
 */
package pro.alvetro.directout.device;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndiamoAES_and_AES_SRCPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(AndiamoAES_and_AES_SRCPlugin.class);

    public AndiamoAES_and_AES_SRCPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {

        logger.debug("AndiamoAES_and_AES_SRCPlugin.start()");
        // Logs the class name upper-cased through StringUtils; it has no effect beyond logging.
        logger.debug(StringUtils.upperCase("AndiamoAES_and_AES_SRCPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("AndiamoAES_and_AES_SRCPlugin.stop()");
    }

}
