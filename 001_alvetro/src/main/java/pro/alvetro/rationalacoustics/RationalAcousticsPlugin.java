/*
 * PF4J plugin entry point whose lifecycle hooks do nothing except write debug log lines; start and
 * stop only trace when the host calls them.
 */
package pro.alvetro.rationalacoustics;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RationalAcousticsPlugin extends Plugin {

	private static final Logger logger = LoggerFactory.getLogger(RationalAcousticsPlugin.class);

	public RationalAcousticsPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void start() {
		logger.debug("RationalAcousticsPlugin.start()");
		// Logs the plugin name in upper case through Commons Lang, which returns null on null
		// input.
		logger.debug(StringUtils.upperCase("RationalAcousticsPlugin"));
	}

	@Override
	public void stop() {
		logger.debug("RationalAcousticsPlugin.stop()");
	}

}
