/*
 * PF4J plugin entry point for Prodigy MC support; its start and stop hooks only write debug log
 * lines and set up no state.
 */
package pro.alvetro.directout.device.prodigyMC;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProdigyMCPlugin extends Plugin {

	private static final Logger logger = LoggerFactory.getLogger(ProdigyMCPlugin.class);
	    
	public ProdigyMCPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("ProdigyMCPlugin.start()");
		logger.debug(StringUtils.upperCase("ProdigyMCPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("ProdigyMCPlugin.stop()");
    }
}
