/*
 * Describes the MONTONE.42 device to the plugin host as a pf4j extension. It supplies fixed name
 * and type strings plus a Configuration parsed once from the bundled montone42.yaml when the class
 * is first initialised. The GUI and controller extensions extend this class, so every one of them
 * returns the same static configuration.
 */
package pro.alvetro.directout.device.montone42;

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
public class Montone42DeviceExtension implements DeviceExtension {

    /**
     * Shared by every instance and subclass and filled by the static block below. If reading the
     * YAML throws an IOException, the error is only logged as a warning and this field stays null.
     */
    private static Configuration configuration;

    public static final String DEVICE_TYPE = "Montone42";
    public static final String DEVICE_NAME = "MONTONE.42";

    static {
        // The resource is looked up through this class's own loader, so the YAML packaged with the
        // plugin is the one that is read.
        InputStream inputStream = Montone42DeviceExtension.class.getClassLoader().getResourceAsStream("montone42.yaml");
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());

        try {
            configuration = mapper.readValue(inputStream,
                    Configuration.class);
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public Pattern getFWVersion() {
        return Pattern.compile("");
    }

    @Override
    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }
}
