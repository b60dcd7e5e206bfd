/*
 * Base for PF4J plugins that writes debug log lines when the plugin starts and stops. Each
 * concrete subclass gets its own SLF4J logger, named after that subclass, which is created on
 * first use and then reused.
 */
package pro.alvetro.domain.plugin;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPlugin extends Plugin {
	
	/**
	 * Keyed by the runtime class, so a subclass logs under its own name rather than
	 * AbstractPlugin.
	 */
	private static final Map<Class<? extends AbstractPlugin>, Logger> loggers = new HashMap<>();
	
	public AbstractPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void start() {
		
		final Logger logger = this.getLogger(this.getClass());
		logger.debug(this.getClass().getSimpleName() + ".start()");
		logger.debug(StringUtils.upperCase(this.getClass().getSimpleName()));
		
	}

	@Override
	public void stop() {
		
		final Logger logger = this.getLogger(this.getClass());
		logger.debug(this.getClass().getSimpleName() + ".stop()");
		
	}

	private Logger getLogger(Class<? extends AbstractPlugin> clazz) {
		return loggers.computeIfAbsent(clazz, LoggerFactory::getLogger);
	}
}
