/*
 * Loads a device Configuration once, when the class is initialised, from the classpath resource
 * milanIO.yaml, and serves it through getConfiguration. The device name doubles as the device
 * type. The GUI and controller extensions both extend this class, so they share this one static
 * configuration.
 */
package pro.alvetro.directout.device.milanIO;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class MilanIODeviceExtension implements DeviceExtension {

    private static Configuration configuration;

    static {
        InputStream inputStream =
            MilanIODeviceExtension.class.getClassLoader().getResourceAsStream("milanIO.yaml");
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory()); // jackson databind
        try {
            // If the resource can't be read, the stack trace is printed and configuration stays
            // null, so getConfiguration then returns null.
            configuration = mapper.readValue(inputStream, Configuration.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "MILAN.IO";
    }

    @Override
    public Pattern getFWVersion() {
        return Pattern.compile("");
    }

    @Override
    public String getDeviceType() {
        return getName();
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }
}
