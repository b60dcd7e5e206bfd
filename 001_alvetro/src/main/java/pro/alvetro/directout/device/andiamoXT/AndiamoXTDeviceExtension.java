/*
 * Describes the Andiamo.XT device to the plugin host: fixed name and type strings,
 * firmware-version patterns, and a device Configuration parsed from the andiamoXT.yaml classpath
 * resource. The YAML is read once, when the class is initialised. The same instance is returned to
 * every caller, including the GUI and controller subclasses. Standard-configuration changes and
 * virtual-device setup are handed to the Andiamo helper classes with the given ID.
 */
package pro.alvetro.directout.device.andiamoXT;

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
public class AndiamoXTDeviceExtension implements DeviceExtension {

    public final static String DEVICE_TYPE = "Andiamo.XT";
    public final static String DEVICE_NAME = "ANDIAMO.XT";
    /**
     * Shared by all instances and subclasses; stays null if reading the YAML throws an
     * IOException, which is only logged.
     */
    private static Configuration configuration;

    static {
        InputStream inputStream = AndiamoXTDeviceExtension.class.getClassLoader().getResourceAsStream("andiamoXT.yaml");
        ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
        try {
            configuration = objectMapper.readValue(inputStream, Configuration.class);
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    public String getName() {
        return DEVICE_NAME;
    }

    /**
     * Accepts 6.2 to 6.9, any 7.x to 9.x, and 6.x with two or more minor digits. For example,
     * "6.10" matches the last branch, while "6.1" and "10.0" match none. A new Pattern is compiled
     * on each call.
     */
    public Pattern getFWVersion() {
        return Pattern.compile("^((6\\.[2-9])|([7-9]\\.\\d{1,})|(6\\.\\d{2,}))$");
    }

    /**
     * A subset of the accepted versions, 6.2 through 6.6; "6.7" passes getFWVersion but not this
     * pattern.
     */
    public Pattern getFWVersionWithWarning() {
        return Pattern.compile("^(6\\.[2-6])$");
    }

    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void changeStandardConfiguration(long deviceID) {
        AndiamoConfigChanges.apply(deviceID);
    }

    @Override
    public void initVirtualDevice(long id) {
        AndiamoInitVirtualDevice.apply(id);
    }
}
