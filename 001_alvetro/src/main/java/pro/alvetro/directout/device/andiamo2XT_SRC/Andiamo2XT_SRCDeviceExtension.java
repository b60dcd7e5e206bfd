/*
 * Describes the Andiamo2.XT SRC device type to the plug-in host: fixed name and type strings, two
 * firmware-version patterns, a configuration read once from a YAML resource, and hand-off of
 * configuration changes and virtual-device setup to shared Andiamo helpers. The GUI and controller
 * extensions in this package extend this class and inherit these answers.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC;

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
public class Andiamo2XT_SRCDeviceExtension implements DeviceExtension {

    public final static String DEVICE_TYPE = "Andiamo2.XT SRC";
    public final static String DEVICE_NAME = "ANDIAMO2.XT SRC";
    /**
     * Filled once by the static initializer and shared by every instance; it stays null when
     * readValue throws an IOException, because that exception is only logged.
     */
    private static Configuration configuration;

    static {
        final InputStream inputStream = Andiamo2XT_SRCDeviceExtension.class.getClassLoader().getResourceAsStream("andiamo2XTSRC.yaml");
        final ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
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
        // Accepts 6.2 to 6.9, 6 followed by two or more digits (such as 6.10), and majors 7 to 9
        // with any minor. Both ends are anchored, so "6.1" and "10.0" are rejected and "7.12" is
        // accepted. A new Pattern is compiled on every call.
        return Pattern.compile("^((6\\.[2-9])|([7-9]\\.\\d{1,})|(6\\.\\d{2,}))$");

    }

    @Override
    public Pattern getFWVersionWithWarning() {
        // Matches exactly 6.2 to 6.6. Every such version also passes getFWVersion, so this marks a
        // subset of the accepted versions.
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
