/*
 * Describes the Maven.A device to the host. It loads a shared Configuration from the maven.yaml
 * resource once, when the class is first initialized, and returns a fixed device type, name and
 * firmware-version pattern. Per-device setup and configuration changes are passed by virtual
 * device id to MavenInitVirtualDevice and MavenConfigChanges. delete drops the per-device
 * instances held by several facades and GUI elements.
 */
package pro.alvetro.directout.device.maven;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.maven.configuration.MavenConfigChanges;
import pro.alvetro.directout.device.maven.configuration.MavenInitVirtualDevice;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.dsp.MavenSelectedDspChannelBuildingElement;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.group.MavenSelectedGroupChannelBuildingElement;
import pro.alvetro.directout.gui.prodigy.settings.licenses.osc.OscConfigHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenDeviceExtension implements DeviceExtension {

    /**
     * Filled once by the static block and shared by every instance, including subclasses such as
     * the IP controller extension.
     */
    private final static Configuration configuration;

    static {
        String file = "maven.yaml";
        InputStream inputStream = MavenDeviceGUIExtension.class.getClassLoader().getResourceAsStream(file);
        Representer representer = new Representer(new DumperOptions());
        // With missing properties skipped, YAML keys that have no matching property on
        // Configuration are ignored instead of failing the load.
        representer.getPropertyUtils().setSkipMissingProperties(true);
        configuration = new Yaml(new Constructor(Configuration.class, new LoaderOptions()), representer).load(inputStream);
    }
    /**
     * Device type key that the documentation, feedback, trigger and controller extensions all
     * return, so they attach to this device.
     */
    public static final String DEVICE_TYPE = "Maven.A";

    public static final String DEVICE_NAME = "MAVEN.A";

    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public Pattern getFWVersion() {
        // A new Pattern is compiled on every call. Major 1 accepts minors 0 to 6 and major 2
        // accepts minors 0 to 7, so v2.7.15 fits the second branch and v2.8.0 fits neither.
        return Pattern.compile("(v1\\.[0-6]\\.\\d+)|(v2\\.[0-7]\\.\\d+)");
    }

    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public void changeStandardConfiguration(long virtualDeviceId) {
        MavenConfigChanges.apply(virtualDeviceId);
    }
    @Override
    public void initVirtualDevice(long virtualDeviceId) {
        MavenInitVirtualDevice.apply(virtualDeviceId);
    }

    @Override
    public void pushOnPull(VirtualDeviceFX source, VirtualDeviceFX destination) {
        DeviceExtension.super.pushOnPull(source, destination);
        ThreadHelper.moveToFXThread(() -> {
        });
    }



    /**
     * Removes the instances kept for this virtual device by each facade and GUI element listed
     * below.
     */
    public void delete(VirtualDeviceFX virtualDeviceFX){
        MavenFacade.deleteInstance(virtualDeviceFX);
        MavenSlotsNamesFacade.deleteInstance(virtualDeviceFX);
        ProdigyMirroringFacade.deleteInstance(virtualDeviceFX);

        MavenSelectedDspChannelBuildingElement.deleteInstance(virtualDeviceFX);
        MavenSelectedGroupChannelBuildingElement.deleteInstance(virtualDeviceFX);
        OscConfigHelper.deleteInstance(virtualDeviceFX);
    }
}
