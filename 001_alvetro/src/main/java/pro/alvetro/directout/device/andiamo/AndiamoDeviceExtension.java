/*
 * Describes one device type to the host. It gives a display name and a type string, the firmware
 * versions it accepts and warns about, a configuration read from YAML, and hooks that apply
 * configuration steps to a virtual device by its id. The configuration is read once, when the
 * class is loaded, and is shared by every instance and subclass.
 */
package pro.alvetro.directout.device.andiamo;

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
public class AndiamoDeviceExtension implements DeviceExtension {
    public static final String DEVICE_TYPE = "Andiamo";
    public static final String DEVICE_NAME = "ANDIAMO (1st Gen)";

    /**
     * Stays null if reading andiamo.yaml throws an IOException, because the exception is only
     * logged; getConfiguration then returns null.
     */
    private static Configuration configuration;

    static {
            ClassLoader classLoader = AndiamoDeviceExtension.class.getClassLoader();
            InputStream inputStream = classLoader.getResourceAsStream("andiamo.yaml");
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
        // Accepts 6.2 to 6.9, any 6.x whose minor part has two or more digits (such as 6.10), and
        // 7.x to 9.x. Version 6.1 fails every branch, and so does 10.0, because the major part of
        // the 7–9 branch is a single digit.
        return Pattern.compile("^((6\\.[2-9])|([7-9]\\.\\d{1,})|(6\\.\\d{2,}))$");
    }
    @Override
    public Pattern getFWVersionWithWarning() {
        // Versions 6.2 to 6.6 pass getFWVersion and also match here, for example 6.4; 6.7 passes
        // without a warning.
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

    /**
     * Hands the id straight to a static helper, as changeStandardConfiguration does.
     */
    public void initVirtualDevice(long virtualDeviceId) {
        AndiamoInitVirtualDevice.apply(virtualDeviceId);
    }
}
