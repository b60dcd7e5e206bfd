/*
 * pf4j plugin entry class for the Maven plugin. Its start and stop hooks only write debug log
 * messages and hold no state.
 */
package pro.alvetro.directout.device.maven;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MavenPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(MavenPlugin.class);


    public MavenPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start(){
        logger.debug("MavenPlugin.start()");
        // Logs the upper-cased name, MAVENPLUGIN.
        logger.debug(StringUtils.upperCase("MavenPlugin"));

    }

    @Override
    public void stop() {
        logger.debug("MavenPlugin.stop()");
    }


}
