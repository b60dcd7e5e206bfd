/*
 * Plugin entry class whose start and stop hooks only write debug log lines, with start also
 * logging the plugin name in upper case.
 */
package pro.alvetro.directout.device.milanIO;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MilanIOPlugin extends Plugin {
  private static final Logger logger = LoggerFactory.getLogger(MilanIOPlugin.class);

  public MilanIOPlugin(PluginWrapper wrapper) {
      super(wrapper);
  }

  @Override
  public void start() {
      logger.debug("MilanIOPlugin.start()");

      logger.debug(StringUtils.upperCase("MilanIOPlugin"));
  }

  @Override
  public void stop() {
      logger.debug("MilanIOPlugin.stop()");
  }
}
