/*
 * Describes the Ace device to the host application: its name, type string, YAML-loaded
 * configuration and lifecycle hooks. The configuration is read once, when the class is
 * initialised, and shared by every instance and subclass. Standard-configuration changes and
 * virtual-device setup are delegated by device id to AceConfigChanges and AceInitVirtualDevice,
 * while delete tears down the listeners and per-device instances kept for a VirtualDeviceFX. The
 * class itself carries no @Extension annotation; AceIpDeviceControllerExtension extends it and is
 * annotated.
 */
package pro.alvetro.directout.device.ace;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.ace.configuration.AceConfigChanges;
import pro.alvetro.directout.device.ace.configuration.AceInitVirtualDevice;
import pro.alvetro.directout.device.ace.configuration.AcePATuningModeListenerHelper;
import pro.alvetro.directout.device.ace.facade.AceFacade;
import pro.alvetro.directout.device.ace.facade.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.device.ace.gui.stage.selectedchannel.dsp.AceSelectedDspChannelBuildingElement;
import pro.alvetro.directout.device.ace.gui.stage.selectedchannel.group.AceSelectedGroupChannelBuildingElement;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.settings.licenses.osc.OscConfigHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceDeviceExtension implements DeviceExtension {
    /**
     * Filled by the static block below; getConfiguration hands this one object to every caller.
     */
    private static final Configuration configuration;
    public static final String DEVICE_TYPE = "Ace";
    public static final String DEVICE_NAME = "ACE";
    static {
        // ace.yaml is looked up on the classpath through this class's own loader, once per class
        // initialisation.
        InputStream inputStream = AceDeviceExtension.class.getClassLoader().getResourceAsStream("ace.yaml");
        Representer representer = new Representer();
        // Skipping missing properties makes YAML keys with no matching Configuration property get
        // ignored instead of failing the load.
        representer.getPropertyUtils().setSkipMissingProperties(true);
        // The Constructor binds the document root to Configuration.
        configuration = new Yaml(new Constructor(Configuration.class), representer).load(inputStream);
    }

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
    public void changeStandardConfiguration(long virtualDeviceId) {
        AceConfigChanges.apply(virtualDeviceId);
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId) {
        AceInitVirtualDevice.apply(virtualDeviceId);
    }

    @Override
    public void pushOnPull(VirtualDeviceFX source, VirtualDeviceFX destination) {
        // The interface's default push-on-pull behaviour runs first.
        DeviceExtension.super.pushOnPull(source, destination);
        ThreadHelper.moveToFXThread(() -> {
        });
    }

    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        // The mode listener and the PA tuning configuration and status listeners are unregistered
        // first; then deleteInstance is called on each per-device facade and helper keyed by this
        // VirtualDeviceFX.
        AceInitVirtualDevice.unregisterModeListener(virtualDeviceFX);
        AcePATuningModeListenerHelper.unregisterConfigurationListeners(virtualDeviceFX);
        AcePATuningModeListenerHelper.unregisterStatusListener(virtualDeviceFX);
        AceFacade.deleteInstance(virtualDeviceFX);
        AceSlotsNamesFacade.deleteInstance(virtualDeviceFX);
        ProdigyMirroringFacade.deleteInstance(virtualDeviceFX);
        AceSelectedDspChannelBuildingElement.deleteInstance(virtualDeviceFX);
        AceSelectedGroupChannelBuildingElement.deleteInstance(virtualDeviceFX);
        OscConfigHelper.deleteInstance(virtualDeviceFX);
        AcePlaybackModeEARSSetupHelper.deleteInstance((virtualDeviceFX));
    }
}
