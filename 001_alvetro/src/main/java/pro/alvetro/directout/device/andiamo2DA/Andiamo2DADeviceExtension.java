/*
 * Registers the Andiamo2.DA device type. A static initializer reads the andiamo2DA.yaml resource
 * into one Configuration, which every instance and subclass shares. The instance methods return
 * the fixed name, type and firmware-version patterns, return that configuration, and pass virtual
 * device ids on to AndiamoConfigChanges and AndiamoInitVirtualDevice.
 */
package pro.alvetro.directout.device.andiamo2DA;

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
public class Andiamo2DADeviceExtension implements DeviceExtension {

    public static final String DEVICE_TYPE = "Andiamo2.DA";
    public static final String DEVICE_NAME = "ANDIAMO2.DA";

    /**
     * Static, so it is loaded once per class loader; it stays null if reading the YAML throws
     * IOException, because the exception is only logged.
     */
    private static Configuration configuration;

    static {
        InputStream inputStream = Andiamo2DADeviceExtension.class.getClassLoader().getResourceAsStream("andiamo2DA.yaml");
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

    // Supported firmware: 1.2 and newer
    @Override
    public Pattern getFWVersion() {
        // Worked cases: 1.2 matches the first branch, 2.0 the second and 1.10 the third, while 1.1
        // matches none.
        return Pattern.compile("^((1\\.[2-9])|([2-9]\\.\\d{1,})|(1\\.\\d{2,}))$");
    }

    // Firmware 1.2 to 1.4 is supported with a warning
    @Override
    public Pattern getFWVersionWithWarning() {
        // Only 1.2, 1.3 and 1.4 match, and each of them also matches getFWVersion, so these
        // versions are accepted but flagged.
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

    @Override
    public void changeStandardConfiguration(long virtualDeviceId) {
        AndiamoConfigChanges.apply(virtualDeviceId);
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId) {
        AndiamoInitVirtualDevice.apply(virtualDeviceId);
    }

}
