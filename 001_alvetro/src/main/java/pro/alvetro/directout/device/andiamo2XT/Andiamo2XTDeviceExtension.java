/*
 * Describes the Andiamo 2.XT device type: its name, type key, accepted firmware versions and
 * default configuration. It forwards per-device setup and configuration changes to the shared
 * Andiamo helpers. The configuration is read once from a YAML resource when the class loads, and
 * every instance and subclass shares it.
 */
package pro.alvetro.directout.device.andiamo2XT;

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
public class Andiamo2XTDeviceExtension implements DeviceExtension {

    public final static String DEVICE_TYPE = "Andiamo2.XT";
    public final static String DEVICE_NAME = "ANDIAMO2.XT";

    private static Configuration configuration;

    static {
        // If reading the YAML throws an IOException, the error is only logged and configuration
        // stays null, so getConfiguration then returns null.
        ClassLoader classLoader = Andiamo2XTDeviceExtension.class.getClassLoader();
        InputStream inputStream = classLoader.getResourceAsStream("andiamo2XT.yaml");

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
        // Accepts 6.2 to 6.9, any 6.x with two or more digits such as 6.10, and 7.x to 9.x. For
        // example, 6.1 and 10.0 are rejected.
        return Pattern.compile("^((6\\.[2-9])|([7-9]\\.\\d{1,})|(6\\.\\d{2,}))$");
    }

    @Override
    public Pattern getFWVersionWithWarning() {
        // Versions 6.2 to 6.6 also match getFWVersion, so they are accepted but flagged with a
        // warning.
        return Pattern.compile("^(6\\.[2-6])$");
    }

    @Override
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
    public void initVirtualDevice(long virtualDeviceId) {
        AndiamoInitVirtualDevice.apply(virtualDeviceId);
    }
}
