/*
 * Describes the Andiamo.AES device type to the host: its name, its type string, which firmware
 * version strings it accepts and its YAML configuration. The configuration is loaded once, when
 * the class is initialised, and kept in a static field, so every instance and every subclass reads
 * the same object. Configuration changes and virtual device setup are passed straight to shared
 * Andiamo helpers, keyed by the virtual device id.
 */
package pro.alvetro.directout.device.andiamoAES;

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
public class AndiamoAESDeviceExtension implements DeviceExtension {

    public static final String DEVICE_TYPE = "Andiamo.AES";
    public static final String DEVICE_NAME = "ANDIAMO.AES";

    public String getName() {
        return DEVICE_NAME;
    }

    public Pattern getFWVersion() {
        // Matches 2.4 to 2.9, 2.NN with two or more digits after the dot (such as 2.10), and 3.x
        // to 9.x. For example, 2.3 and 10.0 match no branch. A new Pattern is compiled on each
        // call.
        return Pattern.compile("^((2\\.[4-9])|([3-9]\\.\\d{1,})|(2\\.\\d{2,}))$");
    }

    @Override
    public Pattern getFWVersionWithWarning() {
        // Matches only 2.4 to 2.9 or exactly 3.0, so 3.1 passes getFWVersion but does not match
        // here.
        return Pattern.compile("^((2\\.[4-9])|(3\\.0))$");
    }

    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    /**
     * Static, so it is filled by the static block below and shared by the GUI and controller
     * subclasses.
     */
    private static Configuration configuration;

    public Configuration getConfiguration() {
        return configuration;
    }

    static {

        InputStream inputStream = AndiamoAESDeviceExtension.class.getClassLoader().getResourceAsStream("andiamoAES.yaml");
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());

        try {
            configuration = mapper.readValue(inputStream, Configuration.class);
        } catch(IOException ex){

            // On a read failure the exception is only logged and configuration stays null, so
            // getConfiguration then returns null.
            LogManager.getLogger().warn(ex.getMessage(), ex);
        }
    }

    @Override
    public void changeStandardConfiguration(long virtualDeviceId){
        AndiamoConfigChanges.apply(virtualDeviceId);
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId) {

        AndiamoInitVirtualDevice.apply(virtualDeviceId);
    }
}
