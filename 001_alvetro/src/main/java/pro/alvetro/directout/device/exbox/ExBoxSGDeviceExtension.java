/*
 * Describes the SG device model: its type and display name, the firmware versions it accepts, a
 * Configuration loaded from YAML, and cleanup when a device is deleted. The configuration is
 * parsed once when the class loads. Every instance shares it, including the SG GUI and controller
 * extensions that extend this class.
 */
package pro.alvetro.directout.device.exbox;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.pf4j.Extension;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxSGEARSPortManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class ExBoxSGDeviceExtension implements DeviceExtension {

    private static Configuration configuration;

    public static final String SG_DEVICE_TYPE = "ExBox.SG";
    public static final String SG_DEVICE_NAME = "EXBOX.SG";

    static {
        final InputStream inputStream = ExBoxSGDeviceExtension.class.getClassLoader().getResourceAsStream("exboxSG.yaml");
        Representer representer = new Representer(new DumperOptions());
        // Keys in the YAML that have no matching Configuration property are skipped instead of
        // failing the load.
        representer.getPropertyUtils().setSkipMissingProperties(true);
        configuration = new Yaml(new Constructor(Configuration.class, new LoaderOptions()), representer).load(inputStream);
    }

    @Override
    public String getName() {
        return SG_DEVICE_NAME;
    }

    @Override
    public Pattern getFWVersion() {
        // Accepts 1.3.13 to 1.3.29 and any 1.4.x to 1.9.x. For example, 1.3.12 is rejected, and so
        // is 1.10.0 because the second part must be one digit from 4 to 9.
        return Pattern.compile("^((1\\.3\\.13)|(1\\.3\\.1[4-9])|(1\\.3\\.2\\d)|(1\\.[4-9]\\.\\d{1,}))$");
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public String getDeviceType() {
        return SG_DEVICE_TYPE;
    }

    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        // Removes the EARS port manager facade kept for this device.
        ExBoxSGEARSPortManagerFacade.deleteInstance(virtualDeviceFX);
    }
}
