/*
 * Describes this device type to the host: its name, a firmware-version pattern, a configuration
 * parsed from smaart.yaml, hooks that set up or adjust a virtual device, and cleanup when a device
 * is deleted. The static block runs the first time the class is used, so the YAML is parsed once
 * and the same Configuration is returned to every instance, including the GUI and URL-controller
 * subclasses.
 */
package pro.alvetro.rationalacoustics.device.smaart;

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
import pro.alvetro.rationalacoustics.device.smaart.configuration.SmaartConfigChanges;
import pro.alvetro.rationalacoustics.device.smaart.configuration.SmaartInitVirtualDevice;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementsFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFilesFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.tabs.TabsFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartLoginHelper;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementConverter;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementManager;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.SmaartTraceFileHelper;

public class SmaartDeviceExtension implements DeviceExtension {
    private static final Configuration configuration;

    static {
        // The YAML is loaded through this class's own loader, so it comes from the plugin's class
        // path. Skipping missing properties lets keys with no matching Configuration property be
        // ignored instead of failing the load.
        InputStream inputStream = SmaartDeviceExtension.class.getClassLoader().getResourceAsStream("smaart.yaml");
        Representer representer = new Representer(new DumperOptions());
        representer.getPropertyUtils().setSkipMissingProperties(true);
        configuration = new Yaml(new Constructor(Configuration.class, new LoaderOptions()), representer).load(inputStream);
    }

    @Override
    public String getName() {
        return SmaartConstants.SMAART_DEVICE_TYPE;
    }

    public String getDeviceType() {
        return getName();
    }

    @Override
    public Pattern getFWVersion() {
        // The pattern is a regular expression in which the dot matches any character, so both
        // "0.0" and "0x0" match.
        return Pattern.compile("0.0");
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId) {
        // Setup for a new virtual device is handed to SmaartInitVirtualDevice, keyed only by its
        // id.
        SmaartInitVirtualDevice.apply(virtualDeviceId);
    }

    @Override
    public void changeStandardConfiguration(long virtualDeviceId) {
        // Adjustments to the standard configuration are handed to SmaartConfigChanges for the
        // given device id.
        SmaartConfigChanges.apply(virtualDeviceId);
    }

    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        // Each per-device helper and facade is asked to delete its instance for this
        // VirtualDeviceFX.
        MeasurementsFacade.deleteInstance(virtualDeviceFX);
        TabsFacade.deleteInstance(virtualDeviceFX);
        TraceFilesFacade.deleteInstance(virtualDeviceFX);
        SmaartMeasurementManager.deleteInstance(virtualDeviceFX);
        SmaartMeasurementConverter.deleteInstance(virtualDeviceFX);
        SmaartTraceFileHelper.deleteInstance(virtualDeviceFX);
        SmaartLoginHelper.deleteInstance(virtualDeviceFX);
    }
}
