/*
 * A pf4j plugin base that logs its start and stop at debug level, using the printable name each
 * subclass provides.
 */
package pro.alvetro.directout.device.ace;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AcePlugin extends Plugin {
    private static final Logger logger = LoggerFactory.getLogger(AcePlugin.class);

    public AcePlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        String pluginName = getPrintableName();
        logger.debug(pluginName + ".start()");
        // Logs the name a second time, in upper case.
        logger.debug(StringUtils.upperCase(pluginName));
    }

    @Override
    public void stop() {
        logger.debug(getPrintableName() + ".stop()");
    }

    protected abstract String getPrintableName();
}
