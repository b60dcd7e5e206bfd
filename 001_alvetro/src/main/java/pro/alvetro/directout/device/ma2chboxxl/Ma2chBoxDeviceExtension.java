/*
 * Describes the device to the host application through a PF4J extension. It supplies fixed name
 * and type strings, a firmware version pattern, and a configuration read once from a bundled YAML
 * resource. The configuration-change, initialization and deletion hooks each pass the device id or
 * model on to a dedicated helper.
 */
package pro.alvetro.directout.device.ma2chboxxl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.ma2chboxxl.configuration.Ma2chBoxConfigChanges;
import pro.alvetro.directout.device.ma2chboxxl.configuration.Ma2chBoxInitVirtualDevice;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxPatchHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class Ma2chBoxDeviceExtension implements DeviceExtension {

    /**
     * Static, so this class and every subclass extension share one parsed copy, which stays null
     * if reading the YAML fails.
     */
    private static Configuration configuration;

    public static final String DEVICE_TYPE = "Ma2chBox.XL";
    public static final String DEVICE_NAME = "MA2CHBOX.XL";

    static {
        InputStream inputStream = Ma2chBoxDeviceGUIExtension.class.getClassLoader().getResourceAsStream("ma2chboxXL.yaml");
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        try {
            configuration = mapper.readValue(inputStream, Configuration.class);
        } catch (IOException e) {
            // A failure is only logged, so class loading still succeeds and getConfiguration then
            // returns null.
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return Ma2chBoxDeviceExtension.DEVICE_NAME;
    }

    @Override
    public Pattern getFWVersion() {
        // Accepts 1.9, 1.1 followed by exactly one digit, or 1. followed by two or more digits. So
        // 1.9, 1.10 and 1.25 match, while 1.8, 1.1 and 2.0 do not. A new Pattern is compiled on
        // each call.
        return Pattern.compile("^((1\\.9)|(1\\.1\\d)|(1\\.\\d{2,}))$");
    }

    @Override
    public String getDeviceType() {
        return Ma2chBoxDeviceExtension.DEVICE_TYPE;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public void changeStandardConfiguration(final long virtualDeviceId) {
        Ma2chBoxConfigChanges.apply(virtualDeviceId);
    }

    @Override
    public void initVirtualDevice(final long virtualDeviceId) {
        Ma2chBoxInitVirtualDevice.apply(virtualDeviceId);
    }

    @Override
    public void delete(final VirtualDeviceFX virtualDeviceFX) {
        Ma2chBoxPatchHelper.deleteInstance(virtualDeviceFX);
    }
}
