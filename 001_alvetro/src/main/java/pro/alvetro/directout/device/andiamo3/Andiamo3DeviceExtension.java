/*
 * Registers the Andiamo device type as a plugin extension, giving its name, type key, accepted
 * firmware pattern and a Configuration read once from the andiamo3.yaml classpath resource.
 * Per-device work is passed by virtual device id to static helpers that apply configuration
 * changes and initialise the device. Deletion asks both the main facade and the EARS port manager
 * facade to delete their instance for the device.
 */
package pro.alvetro.directout.device.andiamo3;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.pf4j.Extension;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.andiamo3.configuration.Andiamo3ConfigChanges;
import pro.alvetro.directout.device.andiamo3.configuration.Andiamo3InitVirtualDevice;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSPortManagerFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class Andiamo3DeviceExtension implements  DeviceExtension {

    /**
     * Set once by the static block when the class initialises, and shared by all instances of this
     * extension.
     */
    private static final Configuration configuration;

    public static final String DEVICE_TYPE = "ANDIAMO3";
    public static final String DEVICE_NAME = "ANDIAMO";

    static {
        InputStream inputStream = Andiamo3DeviceExtension.class.getClassLoader().getResourceAsStream("andiamo3.yaml");
        Representer representer = new Representer(new DumperOptions());
        // Tells the representer's property utilities to skip properties that a target class does
        // not have.
        representer.getPropertyUtils().setSkipMissingProperties(true);
        configuration = new Yaml(new Constructor(Configuration.class, new LoaderOptions()), representer).load(inputStream);
    }

    @Override
    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public Pattern getFWVersion() {
        // Matches strings that start with v1. followed by digits, such as v1.12-rc, but not v2.0;
        // a new Pattern is compiled on each call.
        return Pattern.compile("v1\\.\\d+.*");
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
        Andiamo3ConfigChanges.apply(virtualDeviceId);
    }

    public void initVirtualDevice(long virtualDeviceId) {
        Andiamo3InitVirtualDevice.apply(virtualDeviceId);
    }


    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3Facade.deleteInstance(virtualDeviceFX);
        Andiamo3EARSPortManagerFacade.deleteInstance(virtualDeviceFX);
    }

}
