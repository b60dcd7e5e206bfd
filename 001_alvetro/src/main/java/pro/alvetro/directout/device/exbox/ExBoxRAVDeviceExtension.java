/*
 * Describes the ExBox.RAV device to the plugin host with the same structure as the MD extension.
 * It provides name and type constants, a firmware pattern, a configuration read once from the
 * bundled exboxRAV.yaml, and cleanup through the RAV EARS port-manager facade on delete.
 * Initialising a virtual device labels the first channel of its GENERATOR channel type BLDS.
 * Unlike the MD variant, no firmware listeners are attached, so the valid generator count is not
 * adjusted here.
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
     * Loaded once in the static block. It stays null if the YAML read throws an IOException, and
     * getConfiguration then returns null.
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
        // Accepts 1.3.13 to 1.3.29 and any 1.4 to 1.9 release. There is no 2.x branch, so 2.0.1
        // fails this pattern although the MD pattern accepts it.
        return Pattern.compile("^((1\\.3\\.13)|(1\\.3\\.1[4-9])|(1\\.3\\.2\\d)|(1\\.[4-9]\\.\\d{1,}))$");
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
        Optional<ChannelTypeInFX> optionalChannelTypeInFX = virtualDeviceFX.getChannelTypeInList().stream()
                        .filter(channelTypeInFX -> Objects.equals(channelTypeInFX.getTypeName(), "GENERATOR"))
                        .findFirst();

        // Devices without a GENERATOR type are skipped. When one exists, its channel list must be
        // non-empty for get(0).
        if (optionalChannelTypeInFX.isPresent()) {
            ChannelTypeInFX channelTypeInFX = optionalChannelTypeInFX.get();
            List<ChannelInFX> channelInList = channelTypeInFX.getChannelInList();
            ChannelInFX bldsGenerator = channelInList.get(0);
            bldsGenerator.setSystemLabel("BLDS");
            bldsGenerator.setLabel("BLDS");
        }
    }
}
