/*
 * Describes the MADI.BRIDGE device type to the plugin host: its name, the firmware versions it
 * accepts, a configuration read once from the madiBridge.yaml resource, and the step that labels a
 * new virtual device's channels. The GUI and serial-controller extensions both extend this class,
 * so they share its one static configuration.
 */
package pro.alvetro.directout.device.madiBridge;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.madiBridge.configuration.MadiBridgeInitVirtualDevice;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class MadiBridgeDeviceExtension implements DeviceExtension {
    /**
     * Loaded once by the static block below; stays null if reading the YAML throws IOException,
     * and getConfiguration then returns null.
     */
    private static Configuration configuration;

    static {
        InputStream inputStream = MadiBridgeDeviceGUIExtension.class.getClassLoader().getResourceAsStream("madiBridge.yaml");
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        try {
            configuration = mapper.readValue(inputStream, Configuration.class);
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return "MADI.BRIDGE";
    }

    @Override
    public Pattern getFWVersion() {
        // Matches 1.3.13 to 1.3.29 and any 1.4.x to 1.9.x; the pattern is compiled anew on each
        // call.
        return Pattern.compile("^((1\\.3\\.13)|(1\\.3\\.1[4-9])|(1\\.3\\.2\\d)|(1\\.[4-9]\\.\\d{1,}))$");
    }

    @Override
    public String getDeviceType() {
        return getName();
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId) {
        MadiBridgeInitVirtualDevice.apply(virtualDeviceId);
    }
}
