/*
 * Describes the Andiamo2 device to the plugin host through fixed name and type strings,
 * firmware-version patterns and a Configuration. The Configuration is read once from the
 * andiamo2.yaml classpath resource in a static initializer and is shared by every instance,
 * including the GUI and controller subclasses. Standard-configuration changes and virtual-device
 * setup are handed to AndiamoConfigChanges and AndiamoInitVirtualDevice with the given id.
 */
package pro.alvetro.directout.device.andiamo2;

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
public class Andiamo2DeviceExtension implements DeviceExtension
{
    public static final String DEVICE_TYPE = "Andiamo2";
    public static final String DEVICE_NAME = "ANDIAMO2";
    /**
     * Static, so one value serves every instance; if reading the YAML throws IOException, the
     * error is only logged and this stays null.
     */
    private static Configuration configuration;

    public Andiamo2DeviceExtension()
    {
    }

    static {
        InputStream inputStream = Andiamo2DeviceExtension.class.getClassLoader()
                .getResourceAsStream("andiamo2.yaml");
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        try {
            configuration = mapper.readValue(inputStream, Configuration.class);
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
        // Accepts 6.2 to 6.9, 6 with two or more digits after the dot (6.10), and 7 to 9 with any
        // digits after the dot. For example, "6.1" and "10.0" are rejected and "7.15" is accepted.
        return Pattern.compile("^((6\\.[2-9])|([7-9]\\.\\d{1,})|(6\\.\\d{2,}))$");
    }

    @Override
    public Pattern getFWVersionWithWarning() {
        // Matches exactly 6.2 to 6.6, a subset of the versions accepted above, so these pass but
        // are flagged.
        return Pattern.compile("^(6\\.[2-6])$");
    }

    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public void changeStandardConfiguration(long virtualDeviceId) {
        AndiamoConfigChanges.apply(virtualDeviceId);
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId)
    {
        AndiamoInitVirtualDevice.apply(virtualDeviceId);
    }
}
