package pro.alvetro.components.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.concurrent.Task;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.AlvetroPluginManager;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.trigger.DomainFXTriggerManager;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.trigger.TriggerManagerDomain;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.data.idservice.ProjectDeviceIdService;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.factory.VirtualDeviceInitializerRepository;
import pro.alvetro.domain.plugin.PlugInManagerDomain;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * A virtual device of a type in the build, made as the global view's virtual device buttons make
 * it, goes into the project through AlvetroTask and out again (no window is shown).
 */
class AlvetroTaskTest {

    @Test
    void aVirtualDeviceIsAddedToTheProjectAndRemoved() throws Exception {
        FxToolkit.start();
        AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
        AlvetroPluginManager pluginManager = new AlvetroPluginManager();
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);
        PlugInManagerDomain.getInstance().setIPlugInManager(pluginManager);
        VirtualDeviceInitializerRepository.getInstance().setImplementation(pluginManager);
        TriggerManagerDomain.setInstance(new DomainFXTriggerManager());
        // The preferences load on the FX thread, as in the program, where the main stage loads them.
        ThreadHelper.moveToFXThread(AlvetroPreferencesFacade::getInstance);

        DeviceGUIExtension deviceGUIExtension = pluginManager.getExtensions(DeviceGUIExtension.class).get(0);
        long virtualDeviceId = DomainFactory.createVirtualDevice(deviceGUIExtension.getConfiguration(), deviceGUIExtension.getDeviceType());
        VirtualDeviceFX virtualDevice = VirtualDeviceFX.find(virtualDeviceId);

        Task<?> add = new AlvetroTask().addToProject(virtualDevice, false);
        add.run();
        add.get();
        assertTrue(ProjectFX.getInstance().getVirtualDevices().contains(virtualDevice));
        assertEquals(virtualDeviceId, ProjectDeviceIdService.getInstance().fromProjectToNet(virtualDevice.getProjectIdentifier()));

        Task<?> remove = new AlvetroTask().removeFromProject(virtualDevice, true);
        remove.run();
        remove.get();
        FxToolkit.drain();
        assertFalse(ProjectFX.getInstance().getVirtualDevices().contains(virtualDevice));
    }
}
