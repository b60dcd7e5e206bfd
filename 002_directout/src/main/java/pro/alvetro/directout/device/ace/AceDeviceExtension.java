/*
 * Base device extension for Ace devices; subclasses supply the name and the device type. The YAML
 * configuration is loaded once, when the class initializes, and returned to every caller. Standard
 * configuration changes and virtual-device initialization are delegated to helper classes keyed by
 * the virtual device id. Deletion undoes that setup: it unregisters the mode, labels, PA tuning
 * and playback listeners, then drops the per-device instances held by the facades and helpers.
 */
package pro.alvetro.directout.device.ace;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.ace.configuration.AceConfigChanges;
import pro.alvetro.directout.device.ace.configuration.AceInitVirtualDevice;
import pro.alvetro.directout.device.ace.configuration.AcePATuningModeListenerHelper;
import pro.alvetro.directout.device.ace.configuration.AcePlaybackModeListenerHelper;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.dsp.AceSelectedDspChannelBuildingElement;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.group.AceSelectedGroupChannelBuildingElement;
import pro.alvetro.directout.gui.prodigy.settings.licenses.osc.OscConfigHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class AceDeviceExtension implements DeviceExtension {

    /**
     * Shared by every instance and subclass, and never reloaded after the static initializer runs.
     */
    private static final Configuration configuration;

    static {
        // The resource is read from the classpath at configuration/ace.yaml.
        InputStream inputStream = AceDeviceExtension.class.getClassLoader().getResourceAsStream("configuration/ace.yaml");
        Representer representer = new Representer(new DumperOptions());
        // Skipping missing properties lets YAML keys that have no matching Configuration property
        // load without an error.
        representer.getPropertyUtils().setSkipMissingProperties(true);
        configuration = new Yaml(new Constructor(Configuration.class, new LoaderOptions()), representer).load(inputStream);
    }

    public abstract String getName();

    public Pattern getFWVersion() {
        return Pattern.compile("");
    }

    public abstract String getDeviceType();

    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Forwards the id unchanged; the actual edits are made by AceConfigChanges.
     */
    public void changeStandardConfiguration(long virtualDeviceId) {
        AceConfigChanges.apply(virtualDeviceId);
    }

    public void initVirtualDevice(long virtualDeviceId) {
        AceInitVirtualDevice.apply(virtualDeviceId);
    }

    @Override
    public void pushOnPull(VirtualDeviceFX source, VirtualDeviceFX destination) {
        // The default pushOnPull behaviour still runs first.
        DeviceExtension.super.pushOnPull(source, destination);

        ThreadHelper.moveToFXThread(() -> {
        });
    }

    /**
     * Listeners are removed before the facade and helper instances for this virtual device are
     * deleted.
     */
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        AceInitVirtualDevice.unregisterModeListener(virtualDeviceFX);
        AceInitVirtualDevice.unregisterSystemLabelsListener(virtualDeviceFX);

        AcePATuningModeListenerHelper.unregisterConfigurationListeners(virtualDeviceFX);
        AcePATuningModeListenerHelper.unregisterStatusListener(virtualDeviceFX);
        AcePlaybackModeListenerHelper.unregisterListeners(virtualDeviceFX);

        AcePlaybackModeEARSSetupHelper.deleteInstance(virtualDeviceFX);

        AceFacade.deleteInstance(virtualDeviceFX);
        AceSlotsNamesFacade.deleteInstance(virtualDeviceFX);
        ProdigyMirroringFacade.deleteInstance(virtualDeviceFX);
        AceSelectedDspChannelBuildingElement.deleteInstance(virtualDeviceFX);
        AceSelectedGroupChannelBuildingElement.deleteInstance(virtualDeviceFX);

        OscConfigHelper.deleteInstance(virtualDeviceFX);
    }
}
