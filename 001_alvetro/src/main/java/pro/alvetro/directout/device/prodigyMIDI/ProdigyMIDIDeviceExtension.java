/*
 * Describes the Prodigy MIDI device to the host through fixed name and type strings and a
 * Configuration loaded once from the prodigyMIDI.yaml classpath resource. Two hooks hand a virtual
 * device id to ProdigyMIDIInitVirtualDevice and ProdigyMIDIConfigChanges. The controller and GUI
 * extensions extend this class, so they share its static configuration and identity.
 */
package pro.alvetro.directout.device.prodigyMIDI;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.pf4j.Extension;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.prodigyMIDI.configuration.ProdigyMIDIConfigChanges;
import pro.alvetro.directout.device.prodigyMIDI.configuration.ProdigyMIDIInitVirtualDevice;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class ProdigyMIDIDeviceExtension implements DeviceExtension {
    /**
     * Built in the static initializer, so it is loaded once per class loader and shared by every
     * instance and subclass.
     */
    private static final Configuration configuration;

    static {
        InputStream inputStream = ProdigyMIDIDeviceExtension.class.getClassLoader().getResourceAsStream("prodigyMIDI.yaml");
        Representer representer = new Representer(new DumperOptions());
        // YAML keys that have no matching property in Configuration are skipped instead of failing
        // the load.
        representer.getPropertyUtils().setSkipMissingProperties(true);
        Yaml yaml = new Yaml(new Constructor(Configuration.class, new LoaderOptions()), representer);
        configuration = yaml.load(inputStream);
    }

    public static final String DEVICE_TYPE = "Prodigy.MIDI";
    public static final String DEVICE_NAME = "PRODIGY.MIDI";

    @Override
    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public Pattern getFWVersion() {
        return Pattern.compile("");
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
    public void initVirtualDevice(long virtualDeviceId) {
        // Copies the slot modules stored in preferences into the new virtual device.
        ProdigyMIDIInitVirtualDevice.apply(virtualDeviceId);
    }

    @Override
    public void changeStandardConfiguration(long virtualDeviceId) {
        // Fills in any missing level and trim configurations on the device's channels.
        ProdigyMIDIConfigChanges.apply(virtualDeviceId);
    }
}
