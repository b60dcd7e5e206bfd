/*
 * Describes the Prodigy.MP device to the host. It supplies its name, type, accepted firmware
 * pattern and a Configuration read once from the bundled prodigyMP.yaml, and forwards
 * configuration changes and virtual device setup to the configuration helpers. On pushOnPull it
 * runs the inherited copy and then, on the FX thread, copies the two follow flags of each insert
 * from source to destination. On delete it drops every per-device facade and helper instance kept
 * for the given virtual device. The IP controller extension below extends this class and inherits
 * all of this.
 */
package pro.alvetro.directout.device.prodigyMP;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.prodigyMP.configuration.ProdigyMPConfigChanges;
import pro.alvetro.directout.device.prodigyMP.configuration.ProdigyMPInitVirtualDevice;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPMonitorPatchHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.licenses.ProdigyMPLicensesFacade;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.dsp.ProdigyMPSelectedDspChannelBuildingElement;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.group.ProdigyMPSelectedGroupChannelBuildingElement;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.generic.snapshot.ASMCompliantSnapshotHelper;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSPortManagerFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade;
import pro.alvetro.directout.gui.prodigy.settings.licenses.osc.OscConfigHelper;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeterFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPDeviceExtension implements DeviceExtension {

    /**
     * Static, so one Configuration loaded in the static block is returned to every instance and
     * every subclass instance.
     */
    private static final Configuration configuration;
    public static final String DEVICE_TYPE = "Prodigy.MP";
    public static final String DEVICE_NAME = "PRODIGY.MP";

    static {
        // The resource is looked up through the class loader of ProdigyMPDeviceGUIExtension, not
        // this class, so prodigyMP.yaml must be visible to that loader.
        InputStream inputStream = ProdigyMPDeviceGUIExtension.class.getClassLoader()
                .getResourceAsStream("prodigyMP.yaml");
        Representer representer = new Representer(new DumperOptions());
        // Keys in the YAML that have no matching property on Configuration are skipped instead of
        // making the load fail.
        representer.getPropertyUtils().setSkipMissingProperties(true);
        Yaml javyaml = new Yaml(new Constructor(Configuration.class, new LoaderOptions()), representer);
        // Runs once, when the class is first initialised; a failure here fails class
        // initialisation and makes the class unusable.
        configuration = javyaml.load(inputStream);
    }

    @Override
    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public Pattern getFWVersion() {
        //match versions v1.0.* through v1.6.* or v2.[0-9].*
        return Pattern.compile("(v1\\.[0-6]\\.\\d+)|(v2\\.[0-9]\\.\\d+)");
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
        ProdigyMPConfigChanges.apply(virtualDeviceId);
    }

    @Override
    public void initVirtualDevice(long virtualDeviceId) {
        ProdigyMPInitVirtualDevice.apply(virtualDeviceId);
    }

    @Override
    public void pushOnPull(VirtualDeviceFX source, VirtualDeviceFX destination) {
        // The default copy runs first, on the calling thread; the insert flags below are queued to
        // the FX thread, so they land after it.
        DeviceExtension.super.pushOnPull(source, destination);

        // Facades are read and written only on the FX thread, and the copy happens asynchronously
        // to the caller.
        ThreadHelper.moveToFXThread(() -> {
            ProdigyMPDspFacade sourceDspFacade = ProdigyMPDspFacade.getInstance(source);
            ProdigyMPDspFacade destinationDspFacade = ProdigyMPDspFacade.getInstance(destination);

            List<ProdigyMPInsertFacade> sourceInserts = sourceDspFacade.getInserts();
            List<ProdigyMPInsertFacade> destinationInserts = destinationDspFacade.getInserts();

            // Inserts are paired by list index, so the destination list must hold at least as many
            // inserts as the source; otherwise get(i) fails for the extra indices.
            for (int i = 0; i < sourceInserts.size(); i++) {
                ProdigyMPInsertFacade sourceProdigyMPInsertFacade = sourceInserts.get(i);
                boolean returnFollowsSend = sourceProdigyMPInsertFacade.isReturnFollowsSend();
                boolean sendFollowsPreviousSend = sourceProdigyMPInsertFacade.isSendFollowsPreviousSend();

                ProdigyMPInsertFacade destinationProdigyMPInsertFacade = destinationInserts.get(i);
                destinationProdigyMPInsertFacade.setReturnFollowsSend(returnFollowsSend);
                destinationProdigyMPInsertFacade.setSendFollowsPreviousSend(sendFollowsPreviousSend);
            }
        });
    }

    @Override
    public void delete(VirtualDeviceFX virtualDeviceFX) {
        // Each call drops the cached instance held for this virtual device in that facade or
        // helper. A new per-device facade added to the plugin needs its own line here, or its
        // instance outlives the device.
        ProdigyMPSoloFacade.deleteInstance(virtualDeviceFX);
        ProdigyMPDspFacade.deleteInstance(virtualDeviceFX);
        ProdigyMPRoutingFacade.deleteInstance(virtualDeviceFX);
        ProdigyMPRawFacade.deleteInstance(virtualDeviceFX);
        ProdigyMPBusAssignFacade.deleteInstance(virtualDeviceFX);
        ProdigyMPSelectedDspChannelBuildingElement.deleteInstance(virtualDeviceFX);
        ProdigyMPSelectedGroupChannelBuildingElement.deleteInstance(virtualDeviceFX);
        ProdigyMPLinkFacade.deleteInstance(virtualDeviceFX);
        ProdigyEARSPortManagerFacade.deleteInstance(virtualDeviceFX);
        ProdigyMPGroupsAssignmentFacade.deleteInstance(virtualDeviceFX);
        ProdigyMPMonitorPatchHelper.deleteInstance(virtualDeviceFX);
        ASMCompliantSnapshotHelper.deleteInstance(virtualDeviceFX);
        ProdigyLoudnessMeterFacade.deleteInstance(virtualDeviceFX);
        ProdigyMPLicensesFacade.deleteInstance(virtualDeviceFX);
        ProdigyMirroringFacade.deleteInstance(virtualDeviceFX);
        ProdigySlotsNamesFacade.deleteInstance(virtualDeviceFX);
        AutomixGroupsFacade.deleteInstance(virtualDeviceFX);
        AutomatorFacade.deleteInstance(virtualDeviceFX);
        OscConfigHelper.deleteInstance(virtualDeviceFX);

    }
}
