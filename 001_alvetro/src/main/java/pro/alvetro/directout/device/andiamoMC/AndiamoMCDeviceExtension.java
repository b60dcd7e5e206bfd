/*
 * Describes the Andiamo.MC device to the plugin host: its name, type, accepted firmware versions
 * and a configuration read from the andiamoMC.yaml classpath resource when the class is
 * initialised. The configuration sits in a static field, so every instance and subclass shares one
 * copy. Setup work for a virtual device is handed by id to AndiamoConfigChanges and
 * AndiamoInitVirtualDevice.
 */
package pro.alvetro.directout.device.andiamoMC;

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
public class AndiamoMCDeviceExtension implements DeviceExtension {

    public final static  String DEVICE_TYPE = "Andiamo.MC";
    public final static  String DEVICE_NAME = "ANDIAMO.MC";
    /**
     * Stays null if reading the YAML throws an IOException, which is only logged, and
     * getConfiguration then returns null.
     */
    private static Configuration configuration;

    static {
        InputStream inputStream = AndiamoMCDeviceExtension.class.getClassLoader().getResourceAsStream("andiamoMC.yaml");
        ObjectMapper om = new ObjectMapper(new YAMLFactory());

        try {
            configuration = om.readValue(inputStream, Configuration.class);
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return "ANDIAMO.MC";
    }

    @Override
    public Pattern getFWVersion() {
        // Accepts 3.7 to 3.9 and any major version from 4 to 9 with one or more minor digits:
        // "3.8" and "4.12" match, while "3.6" and "10.0" do not.
        return Pattern.compile("^((3\\.[7-9])|([4-9]\\.\\d{1,})|(4\\.\\d{2,}))$");
    }

    @Override
    public Pattern getFWVersionWithWarning() {
        return Pattern.compile("^((3\\.[7-9])|(4\\.[0-5]))$"); //3.7 -> 4.5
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
