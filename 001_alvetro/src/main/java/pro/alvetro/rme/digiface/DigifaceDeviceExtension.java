/*
 * Loads the plugin's device configuration once, from a YAML resource on the class path, into a
 * static field that this class and its two subclasses share. It pairs that configuration with a
 * fixed display name, which also serves as the device type. A read failure is logged and leaves
 * the configuration null.
 */
package pro.alvetro.rme.digiface;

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
public class DigifaceDeviceExtension implements DeviceExtension {

    /**
     * Set by the static initializer when the class is first initialized. Every instance, including
     * the GUI and controller subclasses, returns this same object from getConfiguration.
     */
    private static Configuration configuration;

    static {
        InputStream inputStream = DigifaceDeviceExtension.class.getClassLoader().getResourceAsStream("digiface.yaml");
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());

        try {
            configuration = mapper.readValue(inputStream, Configuration.class);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public DigifaceDeviceExtension() {
    }

    @Override
    public String getName() {
        return "Digiface Ravenna";
    }

    @Override
    public Pattern getFWVersion() {
        return Pattern.compile("");
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public String getDeviceType() {
        // Device type and display name are the same string, so changing getName changes both.
        return getName();
    }
}
