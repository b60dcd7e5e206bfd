/*
 * Describes the MADI.SRC device to the host. Its name doubles as the device type, and a pattern
 * selects the accepted firmware versions. A Configuration is loaded once from madiSRC.yaml and
 * shared by every instance and subclass.
 */
package pro.alvetro.directout.device.madiSRC;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class MadiSRCDeviceExtension implements DeviceExtension {

    private static Configuration configuration;

    static {
        InputStream inputStream = MadiSRCDeviceExtension.class.getClassLoader().getResourceAsStream("madiSRC.yaml");
        ObjectMapper om = new ObjectMapper(new YAMLFactory());
        try {
            configuration = om.readValue(inputStream, Configuration.class);
        } catch (IOException e) {
            // A read failure is only logged, so configuration stays null for later callers.
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    public String getName() {
        return "MADI.SRC";
    }

    public Pattern getFWVersion() {
        // Accepts 2.9, 2.x with two or more digits, and 3.x to 9.x; for example "2.10" matches,
        // while "2.8" and "10.1" do not.
        return Pattern.compile("^((2\\.9)|([3-9]\\.\\d{1,})|(2\\.\\d{2,}))$");
    }

    @Override
    public String getDeviceType() {
        return getName();
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }
}
