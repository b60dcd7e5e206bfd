/*
 * Describes the device type to the plugin host: fixed name and type strings, firmware version
 * patterns, and a configuration loaded once from a bundled YAML resource. It also has hooks that
 * pass configuration changes and virtual device setup to shared helpers, keyed by the virtual
 * device id.
 */
package pro.alvetro.directout.device.andiamoAES_SRC;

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
public class AndiamoAES_SRCDeviceExtension implements DeviceExtension {

    public static final String DEVICE_TYPE = "Andiamo.AES SRC";
    public static final String DEVICE_NAME = "ANDIAMO.AES SRC";

    /**
     * Shared by every instance and subclass. It is filled once by the static block and left null
     * if reading throws an IOException, which is only logged as a warning.
     */
    private static Configuration configuration;

    static {
        InputStream inputStream = AndiamoAES_SRCDeviceExtension.class.getClassLoader().getResourceAsStream("andiamoAESSRC.yaml");
        ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
        try {
            configuration = objectMapper.readValue(inputStream, Configuration.class);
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
        // Accepts majors 3 to 9 with any minor, 2.4 to 2.9, and any minor of two or more digits on
        // major 2. For example 2.10 and 3.5 match, while 2.3 and 10.0 do not.
        return Pattern.compile("^((2\\.[4-9])|([3-9]\\.\\d{1,})|(2\\.\\d{2,}))$");
    }

    @Override
    public Pattern getFWVersionWithWarning() {
        // Matches only 2.4 to 2.9 and 3.0, so 3.1 passes getFWVersion without matching here.
        return Pattern.compile("^((2\\.[4-9])|(3\\.0))$");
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
