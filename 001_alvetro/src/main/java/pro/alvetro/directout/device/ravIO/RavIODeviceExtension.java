/*
 * Describes one device kind to the plugin host: its display name, which doubles as the device
 * type, and a configuration read once from the ravIO.yaml classpath resource.
 */
package pro.alvetro.directout.device.ravIO;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class RavIODeviceExtension implements DeviceExtension {

    /**
     * Static, so the GUI and controller subclasses share the single instance loaded when this
     * class is initialised.
     */
    private static Configuration configuration;

    public String getName() {
        return "RAV.IO";
    }

    public Pattern getFWVersion() {
        return Pattern.compile("");
    }

    public String getDeviceType() {
        return getName();
    }

    static {
        InputStream is = RavIODeviceExtension.class.getClassLoader().getResourceAsStream("ravIO.yaml");
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory()); // jackson databind
        try {
            // On an IOException the stack trace is printed and configuration stays null, which
            // getConfiguration then returns.
            configuration = mapper.readValue(is, Configuration.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Configuration getConfiguration() {
        return configuration;
    }

}
