/*
 * Supplies the shared description of the device to the host application: its name and type from
 * the PROSIGHT_3 constant, a firmware-version pattern, and a Configuration read from YAML. The
 * lifecycle hooks hand their work to other classes: setting up a virtual device goes through
 * Prosight3InitVirtualDevice, and deleting one goes through the facade's deleteInstance. The GUI
 * and IP-controller extensions subclass this class, so they all return the same static
 * Configuration object.
 */
package pro.alvetro.solotech.prosight3;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.solotech.SolotechDevice;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;
import pro.alvetro.solotech.prosight3.configuration.Prosight3InitVirtualDevice;

public class Prosight3DeviceExtension implements DeviceExtension {

    /**
     * Loaded once when the class is initialised and shared by every instance, including instances
     * of subclasses.
     */
    private static final Configuration configuration;

    static {
        InputStream inputStream = Prosight3DeviceGUIExtension.class.getClassLoader().getResourceAsStream("prosight3.yaml");
        Representer representer = new Representer(new DumperOptions());
        // YAML keys with no matching property on Configuration are skipped instead of making the
        // load fail.
        representer.getPropertyUtils().setSkipMissingProperties(true);
        configuration = new Yaml(new Constructor(Configuration.class, new LoaderOptions()), representer).load(inputStream);
    }

    @Override
    public String getName() {
        return SolotechDevice.PROSIGHT_3.getDeviceName();
    }

    @Override
    public String getDeviceType() {
        return SolotechDevice.PROSIGHT_3.getDeviceType();
    }

    @Override
    public Pattern getFWVersion() {
        return Pattern.compile("0.0");
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public void changeStandardConfiguration(long virtualDeviceId) {
        //noBody
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId) {
        Prosight3InitVirtualDevice.apply(virtualDeviceId);
    }

    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        Prosight3Facade.deleteInstance(virtualDeviceFX);
    }
}
