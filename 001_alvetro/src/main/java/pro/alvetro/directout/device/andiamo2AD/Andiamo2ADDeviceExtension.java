/*
 * Describes the Andiamo2.AD device to the host as a pf4j extension: its name, its type, the
 * firmware versions it accepts, and the configuration for it. The configuration is read once from
 * the bundled andiamo2AD.yaml when the class loads, and every subclass shares it. Setting up a
 * virtual device by id is handed to shared Andiamo helpers.
 */
package pro.alvetro.directout.device.andiamo2AD;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.configuration.andiamo.AndiamoConfigChanges;
import pro.alvetro.directout.configuration.andiamo.AndiamoInitVirtualDevice;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class Andiamo2ADDeviceExtension implements DeviceExtension {
    final public static String DEVICE_TYPE = "Andiamo2.AD";
    final public static String DEVICE_NAME = "ANDIAMO2.AD";
    /**
     * Shared by this class and its subclasses; stays null when reading the YAML throws an
     * IOException, which is only logged.
     */
    private static Configuration configuration;

    static {
        InputStream in = Andiamo2ADDeviceExtension.class.getClassLoader().getResourceAsStream("andiamo2AD.yaml");
        ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());

        try {
            configuration = objectMapper.readValue(in, Configuration.class);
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
        // Accepts 1.2 to 1.9, any 2.x to 9.x, and 1.xx with two or more minor digits: "1.12"
        // matches, "1.1" does not, and "10.0" matches none of the alternatives. A new Pattern is
        // compiled on each call.
        return Pattern.compile("^((1\\.[2-9])|([2-9]\\.\\d{1,})|(1\\.\\d{2,}))$");
    }

    @Override
    public Pattern getFWVersionWithWarning() {
        // Matches only 1.2, 1.3 and 1.4, all of which getFWVersion also accepts.
        return Pattern.compile("^(1\\.[2-4])$");
    }

    @Override
    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * This method is used as part of initializing the andiamo with standard config
     */
    @Override
    public void changeStandardConfiguration(long virtualDeviceID) {
        // The work is delegated to the shared AndiamoConfigChanges, keyed only by the virtual
        // device id.
        AndiamoConfigChanges.apply(virtualDeviceID);
    }

    @Override
    public void initVirtualDevice(long virtualDeviceID){
        AndiamoInitVirtualDevice.apply(virtualDeviceID);
    }
}
