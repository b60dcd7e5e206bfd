/*
 * Registers the device type as a PF4J extension and gives its display name, type string and
 * firmware version pattern. A Configuration is loaded once, from the prodigyMX.yaml resource, when
 * the class initializes, and every instance returns that same object. Applying a virtual device's
 * standard configuration changes and initial state is handed to static helpers keyed by the device
 * id. delete calls deleteInstance with the given VirtualDeviceFX on seven facade and GUI helper
 * classes.
 */
package pro.alvetro.directout.device.prodigyMX;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.pf4j.Extension;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.prodigyMX.configuration.ProdigyMXConfigChanges;
import pro.alvetro.directout.device.prodigyMX.configuration.ProdigyMXInitVirtualDevice;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.dsp.ProdigyMXSelectedDspChannelBuildingElement;
import pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.group.ProdigyMXSelectedGroupChannelBuildingElement;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.generic.snapshot.ASMCompliantSnapshotHelper;
import pro.alvetro.directout.gui.prodigy.settings.licenses.osc.OscConfigHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class ProdigyMXDeviceExtension implements DeviceExtension {

    /**
     * Static and loaded in the class initializer, so every instance and subclass shares the same
     * Configuration object.
     */
    private static final Configuration configuration;
    public static final String DEVICE_TYPE = "Prodigy.MX";
    public static final String DEVICE_NAME = "PRODIGY.MX";

    static{
        // The resource is looked up through the class loader of ProdigyMXDeviceGUIExtension.
        InputStream inputStream = ProdigyMXDeviceGUIExtension.class.getClassLoader().getResourceAsStream("prodigyMX.yaml");
        Representer representer = new Representer(new DumperOptions());
        // SnakeYAML gives this representer's PropertyUtils to the constructor, so YAML keys with
        // no matching Configuration property are skipped during loading instead of failing it.
        representer.getPropertyUtils().setSkipMissingProperties(true);
        configuration = new Yaml(new Constructor(Configuration.class, new LoaderOptions()), representer).load(inputStream);
    }

    public String getName(){
        return DEVICE_NAME;
    }

    public Pattern getFWVersion(){
        // Accepts "v0." or "v1." followed by two dot-separated numbers, or "v2." followed by a
        // digit and then anything. When used with matches(), "v1.4.12" and "v2.0-beta" pass, while
        // "v1.4.12-rc" and "v3.0.0" fail. A new Pattern is compiled on each call.
        return Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-9].*)");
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
    public void changeStandardConfiguration(long virtualDeviceId){
        ProdigyMXConfigChanges.apply(virtualDeviceId);
    }


    public void initVirtualDevice(long virtualDeviceId) {
        ProdigyMXInitVirtualDevice.apply(virtualDeviceId);
    }

    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade.deleteInstance(virtualDeviceFX);
        ProdigySlotsNamesFacade.deleteInstance(virtualDeviceFX);
        ASMCompliantSnapshotHelper.deleteInstance(virtualDeviceFX);
        ProdigyMirroringFacade.deleteInstance(virtualDeviceFX);
        ProdigyMXSelectedDspChannelBuildingElement.deleteInstance(virtualDeviceFX);
        ProdigyMXSelectedGroupChannelBuildingElement.deleteInstance(virtualDeviceFX);
        OscConfigHelper.deleteInstance(virtualDeviceFX);
    }

}
