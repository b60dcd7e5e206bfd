/*
 * Describes the RAV model to the plugin host: fixed name and type strings, a firmware version
 * pattern, and a Configuration read once from exboxRAV.yaml when the class loads. Deleting a
 * device removes its EARS port manager facade instance. initVirtualDevice runs the interface's
 * default setup first, then looks up the device and labels its first generator channel.
 */
package pro.alvetro.directout.device.exbox;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxRAVEARSPortManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class ExBoxRAVDeviceExtension implements DeviceExtension {

    /**
     * Shared by every instance and by the GUI subclass; it stays null if reading the YAML throws
     * an IOException, which is only logged as a warning.
     */
    private static Configuration configuration;
    public static final String RAV_DEVICE_TYPE = "ExBox.RAV";
    public static final String RAV_DEVICE_NAME = "EXBOX.RAV";

    static {
        InputStream inputStream = ExBoxRAVDeviceExtension.class.getClassLoader().getResourceAsStream("exboxRAV.yaml");
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        try {
            configuration = mapper.readValue(inputStream, Configuration.class);
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }


    @Override
    public String getName() {
        return RAV_DEVICE_NAME;
    }

    @Override
    public Pattern getFWVersion() {
        // Accepts 1.3.13 to 1.3.29, any 1.4 to 1.9 release, and any 2.x.y or 3.x.y with a
        // single-digit minor; for example 1.3.12 and 2.10.0 are rejected.
        return Pattern.compile("^((1\\.3\\.13)|(1\\.3\\.1[4-9])|(1\\.3\\.2\\d)|(1\\.[4-9]\\.\\d+)|(2\\.[0-9]\\.\\d+)|(3\\.[0-9]\\.\\d+))$");
    }

    @Override
    public String getDeviceType() {
        return RAV_DEVICE_TYPE;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }


    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        ExBoxRAVEARSPortManagerFacade.deleteInstance(virtualDeviceFX);
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId) {
        DeviceExtension.super.initVirtualDevice(virtualDeviceId);
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        // Picks the first channel type named exactly "GENERATOR"; Objects.equals tolerates a null
        // type name. If no such type exists, the device keeps what the default setup produced.
        Optional<ChannelTypeInFX> optionalChannelTypeInFX = virtualDeviceFX.getChannelTypeInList().stream().filter(channelTypeInFX -> Objects.equals(channelTypeInFX.getTypeName(), "GENERATOR")).findFirst();
        if (optionalChannelTypeInFX.isPresent()) {
            ChannelTypeInFX channelTypeInFX = optionalChannelTypeInFX.get();
            List<ChannelInFX> channelInList = channelTypeInFX.getChannelInList();
            // The first channel of the generator type gets "BLDS" as both its system label and its
            // user label.
            ChannelInFX bldsGenerator = channelInList.get(0);
            bldsGenerator.setSystemLabel("BLDS");
            bldsGenerator.setLabel("BLDS");
        }

    }
}
