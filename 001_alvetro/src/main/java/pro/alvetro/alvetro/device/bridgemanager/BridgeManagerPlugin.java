/*
 * Plugin entry point for the PF4J host; start and stop only write debug log lines and hold no
 * state.
 */
package pro.alvetro.alvetro.device.bridgemanager;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeManagerPlugin extends Plugin {

  private final static Logger logger = LoggerFactory.getLogger(BridgeManagerPlugin.class);

  public BridgeManagerPlugin(PluginWrapper wrapper) {
    super(wrapper);
  }

  @Override
  public void start() {
    logger.debug("BridgeManagerPlugin.start()");
    // Logs the plugin name in upper case, BRIDGEMANAGERPLUGIN.
    logger.debug(StringUtils.upperCase("BridgeManagerPlugin"));
  }


  @Override
  public void stop() {
    logger.debug("BridgeManagerPlugin.stop()");
  }

}
