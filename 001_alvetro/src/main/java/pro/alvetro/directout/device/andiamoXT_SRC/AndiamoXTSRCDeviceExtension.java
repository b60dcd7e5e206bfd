/*
 * Describes the Andiamo.XT SRC device to the plugin host. It supplies the name and type strings,
 * the firmware versions the device accepts, a configuration read from a bundled YAML resource, and
 * two hooks that pass a virtual device id to shared Andiamo helpers. The GUI and serial-controller
 * extensions subclass it and inherit all of this.
 */
package pro.alvetro.directout.device.andiamoXT_SRC;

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
public class AndiamoXTSRCDeviceExtension implements DeviceExtension {
    public static final String DEVICE_TYPE = "Andiamo.XT SRC";
    public static final String DEVICE_NAME = "ANDIAMO.XT SRC";

    /**
     * Filled once by the static block when the class loads and shared by every subclass. It stays
     * null if reading the YAML throws an IOException, because the exception is only logged.
     */
    private static Configuration configuration;

    static {
        InputStream inputStream =
                AndiamoXTSRCDeviceExtension.class.getClassLoader().getResourceAsStream("andiamoXTSRC.yaml");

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
        // Matches 6.2 to 6.9, any 7.x to 9.x, or 6 with a minor of two or more digits: "6.2",
        // "7.0" and "6.10" match, while "6.1" and "10.0" do not.
        return Pattern.compile("^((6\\.[2-9])|([7-9]\\.\\d{1,})|(6\\.\\d{2,}))$");
    }

    @Override
    public Pattern getFWVersionWithWarning() {
        // A subset of the accepted versions, 6.2 through 6.6; "6.5" matches both patterns, but
        // "6.7" matches only getFWVersion.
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
