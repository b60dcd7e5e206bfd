/*
 * Plugs the PRODIGY.MC device into the host as a pf4j extension implementing DeviceExtension. Its
 * device configuration is parsed once from a bundled YAML resource when the class loads, and the
 * same object is returned to every caller. Configuration changes and initialization of a virtual
 * device are handed off by id to ProdigyMCConfigChanges and ProdigyMCInitVirtualDevice. Deleting a
 * device releases the per-device instances held by the facades and helpers that serve it.
 */
package pro.alvetro.directout.device.prodigyMC;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.pf4j.Extension;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.prodigyMC.configuration.ProdigyMCInitVirtualDevice;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCMonitorPatchHelper;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCBusAssignFacade;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.generic.snapshot.ASMCompliantSnapshotHelper;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSPortManagerFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade;
import pro.alvetro.directout.gui.prodigy.settings.licenses.osc.OscConfigHelper;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeterFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class ProdigyMCDeviceExtension implements DeviceExtension {

    /**
     * Set once in the static block below and returned by getConfiguration.
     */
    private static final Configuration configuration;

    public static final String DEVICE_TYPE = "Prodigy.MC";

    public static final String DEVICE_NAME = "PRODIGY.MC";

    static {
        // Reads prodigyMC.yaml through this class's class loader. Skipping missing properties lets
        // the YAML carry keys that Configuration has no property for without the load failing.
        InputStream inputStream = ProdigyMCDeviceExtension.class.getClassLoader().getResourceAsStream("prodigyMC.yaml");
        Representer representer = new Representer(new DumperOptions());
        representer.getPropertyUtils().setSkipMissingProperties(true);
        configuration = new Yaml(new Constructor(Configuration.class, new LoaderOptions()), representer).load(inputStream);
    }


    @Override
    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public Pattern getFWVersion() {
        // Accepts any v0 release, v1 only for minor versions 0 to 6, and v2 with a single-digit
        // minor. For example, v1.6.12 and v2.3.0 match, while v1.7.0 does not. A new Pattern is
        // compiled on each call.
        return Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.[0-6]\\.\\d+)|(v2\\.[0-9]\\.\\d+)");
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
        // Fills missing level and trim settings on the device's channels, plus level defaults on
        // its group channels and summing buses.
        ProdigyMCConfigChanges.apply(virtualDeviceId);
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId) {
        ProdigyMCInitVirtualDevice.apply(virtualDeviceId);
    }

    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMCGroupsAssignmentFacade.deleteInstance(virtualDeviceFX);
        ProdigyMCMonitorPatchHelper.deleteInstance(virtualDeviceFX);
        ASMCompliantSnapshotHelper.deleteInstance(virtualDeviceFX);
        ProdigyMCRoutingFacade.deleteInstance(virtualDeviceFX);
        ProdigyLoudnessMeterFacade.deleteInstance(virtualDeviceFX);
        ProdigyMCDspFacade.deleteInstance(virtualDeviceFX);
        ProdigyMCLicensesFacade.deleteInstance(virtualDeviceFX);
        ProdigySlotsNamesFacade.deleteInstance(virtualDeviceFX);
        ProdigyMirroringFacade.deleteInstance(virtualDeviceFX);
        ProdigyMCBusAssignFacade.deleteInstance(virtualDeviceFX);
        AutomatorFacade.deleteInstance(virtualDeviceFX);
        ProdigyEARSPortManagerFacade.deleteInstance(virtualDeviceFX);
        OscConfigHelper.deleteInstance(virtualDeviceFX);
    }
}
