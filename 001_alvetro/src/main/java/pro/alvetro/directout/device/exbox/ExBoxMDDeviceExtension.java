/*
 * Describes the ExBox.MD device to the plugin host. It provides a name and type constant, a
 * firmware pattern used to accept devices, a configuration read once from the bundled
 * exboxMD.yaml, and cleanup through the MD EARS port-manager facade on delete. When a virtual
 * device is initialised, the first channel of its GENERATOR channel type is labelled BLDS.
 * Listeners on the firmware and build status properties then keep that type's valid-channel count
 * at 0 or 1 through generatorChannels. The GUI and IP-controller extensions in this package extend
 * this class and share its static configuration.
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

import javafx.beans.InvalidationListener;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxMDEARSPortManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class ExBoxMDDeviceExtension implements DeviceExtension {

    /**
     * Shared by every instance and subclass. It is filled once by the static block and stays null
     * if reading the YAML throws an IOException, in which case getConfiguration returns null.
     */
    private static Configuration configuration;

    public static final String MD_DEVICE_TYPE = "ExBox.MD";
    public static final String MD_DEVICE_NAME = "EXBOX.MD";

    static {
        InputStream inputStream = ExBoxMDDeviceGUIExtension.class.getClassLoader().getResourceAsStream("exboxMD.yaml");

        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        try {
            configuration = mapper.readValue(inputStream, Configuration.class);
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return MD_DEVICE_NAME;
    }

    @Override
    public Pattern getFWVersion() {
        // Accepts 1.3.13 to 1.3.29, any 1.4 to 1.9 release, and any 2.0 to 2.9 release. For
        // example 1.3.12 and 3.0.1 fail, while 1.3.20 and 2.1.7 match. The anchors require the
        // whole string to match, not a prefix, and a new Pattern is compiled on each call.
        return Pattern.compile("^((1\\.3\\.13)|(1\\.3\\.1[4-9])|(1\\.3\\.2\\d)|(1\\.[4-9]\\.\\d{1,})|(2\\.[0-9]\\.\\d{1,}))$");
    }

    @Override
    public String getDeviceType() {
        return MD_DEVICE_TYPE;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        ExBoxMDEARSPortManagerFacade.deleteInstance(virtualDeviceFX);
    }

    // Generator channel is only valid from firmware 1.7.3 on
    private int generatorChannels(String completeFW) {
        String[] strings = completeFW.split("\\.");
        if (strings.length < 3)
            return 1;

        int major = Integer.parseInt(strings[0]);
        int minor = Integer.parseInt(strings[1]);
        int build = Integer.parseInt(strings[2]);

        // Worked cases: 0.9.9 gives 0, 1.6.9 gives 0, 1.7.2 gives 0, 1.7.3 gives 1, 1.8.0 gives 1
        // and 2.0.0 gives 1.
        if (major < 1)
            return 0;

        if (major == 1) {
            if (minor < 7)
                return 0;
            if (minor == 7 && build < 3)
                return 0;
        }

        return 1;
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId) {
        // The interface's default initialisation runs before the GENERATOR-specific setup below,
        // which looks the device up again by the same id.
        DeviceExtension.super.initVirtualDevice(virtualDeviceId);

        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        Optional<ChannelTypeInFX> optionalChannelTypeInFX = virtualDeviceFX.getChannelTypeInList().stream()
                        .filter(channelTypeInFX -> Objects.equals(channelTypeInFX.getTypeName(), "GENERATOR"))
                        .findFirst();

        // Devices without a GENERATOR channel type are left untouched. When one exists, its
        // channel list must be non-empty, because get(0) is used for the BLDS channel.
        if (optionalChannelTypeInFX.isPresent()) {
            ChannelTypeInFX channelTypeInFX = optionalChannelTypeInFX.get();
            List<ChannelInFX> channelInList = channelTypeInFX.getChannelInList();
            ChannelInFX bldsGenerator = channelInList.get(0);
            bldsGenerator.setSystemLabel("BLDS");
            bldsGenerator.setLabel("BLDS");

            PropertyFX firmware = virtualDeviceFX.getStatusProperty("firmware");
            PropertyFX build = virtualDeviceFX.getStatusProperty("build");
            // Recomputes the valid-channel count from the current firmware and build values
            // whenever either property is invalidated. JavaFX does not call a listener when it is
            // added, so the count is first set on the first change after init, not here.
            InvalidationListener computeValidChannels = observable -> {
                String theNewFW = firmware.getValue(String.class);
                String theNewBuild = build.getValue(String.class);
                String completeFW = theNewFW + "." + theNewBuild;

                int count = generatorChannels(completeFW);
                channelTypeInFX.setValidChannels(count);
            };

            // The same listener is registered on both properties, so a change to either firmware
            // or build triggers a recomputation.
            firmware.valueProperty().addListener(computeValidChannels);
            build.valueProperty().addListener(computeValidChannels);

        }
    }
}
