/*
 * Describes the bridge device to the plugin host: its name, device type, firmware pattern and a
 * Configuration read from the bundled bridgemanager.yaml. The YAML is parsed once, when the class
 * loads, and kept in a static field. The controller and GUI extensions extend this class, so they
 * all return that same instance.
 */
package pro.alvetro.alvetro.device.bridgemanager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class BridgeManagerDeviceExtension implements DeviceExtension {

  /**
   * Stays null when reading the YAML fails, since the static block only logs the IOException.
   */
  private static Configuration configuration;

  static {
    InputStream inputStream = BridgeManagerDeviceExtension
        .class.getClassLoader().getResourceAsStream("bridgemanager.yaml");
    ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
    try {
      configuration = mapper.readValue(inputStream, Configuration.class);
    } catch (IOException e) {
      LogManager.getLogger().warn(e.getMessage(), e);
    }
  }

  @Override
  public String getName() {
    return "Bridge Manager";
  }

  @Override
  public Pattern getFWVersion() {
    // The dot is a regex wildcard, so it matches any character between the two zeros.
    return Pattern.compile("0.0");
  }

  @Override
  public String getDeviceType() {
    // The device type and the name are the same text, Bridge Manager.
    return getName();
  }

  @Override
  public Configuration getConfiguration() {
    return configuration;
  }

}
