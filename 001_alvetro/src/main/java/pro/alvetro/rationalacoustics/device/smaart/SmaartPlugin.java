/*
 * pf4j entry point for the plugin; start and stop only write debug log lines, one of them the
 * plugin name upper-cased by Commons Lang.
 */
package pro.alvetro.rationalacoustics.device.smaart;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmaartPlugin extends Plugin {

	private static final Logger logger = LoggerFactory.getLogger(SmaartPlugin.class);

	/**
	 * Constructor used by the plugin manager to instantiate the plugin.
	 */
	public SmaartPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void start() {
		logger.debug("SmaartPlugin.startScheduledDiscovery()");
		logger.debug(StringUtils.upperCase("SmaartPlugin"));
	}

	@Override
	public void stop() {
		logger.debug("SmaartPlugin.stopScheduledDiscovery()");
	}
}
