/*
 * Lets the plugin framework load this device plugin. pf4j calls start and stop, and both only
 * write debug log lines, so nothing is set up or torn down here.
 */
package pro.alvetro.directout.device;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

    public class AndiamoXT_and_2XT_and_2XT_SRCPlugin extends Plugin {

        private static final Logger logger = LoggerFactory.getLogger(AndiamoXT_and_2XT_and_2XT_SRCPlugin.class);

        public AndiamoXT_and_2XT_and_2XT_SRCPlugin(PluginWrapper wrapper) {
            super(wrapper);
        }

        @Override
        public void start() {
            logger.debug("AndiamoXT_and_2XT_and_2XT_SRCPlugin.start()");

            // Logs the class name a second time, upper-cased through StringUtils.
            logger.debug(StringUtils.upperCase("AndiamoXT_and_2XT_and_2XT_SRCPlugin"));
        }

        @Override
        public void stop() {
            logger.debug("AndiamoXT_and_2XT_and_2XT_SRCPlugin.stop()");
        }
    }
