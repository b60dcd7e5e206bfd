/*
 * Plugin entry point for this device type; start and stop only write debug log lines.
 */
package pro.alvetro.directout.device.andiamo3;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Andiamo3Plugin extends Plugin {
  private static final Logger logger = LoggerFactory.getLogger(Andiamo3Plugin.class);

  public Andiamo3Plugin(PluginWrapper wrapper) {
    super(wrapper);
  }

  @Override
  public void start() {
    logger.debug("Andiamo3Plugin.start()");
    // StringUtils.upperCase logs the literal as "ANDIAMO3PLUGIN".
    logger.debug(StringUtils.upperCase("Andiamo3Plugin"));
  }

  @Override
  public void stop() {
    logger.debug("Andiamo3Plugin.stop()");
  }
}
