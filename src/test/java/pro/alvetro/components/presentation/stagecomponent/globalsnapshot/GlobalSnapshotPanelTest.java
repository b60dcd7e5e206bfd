/*
 * Builds a GUI-mode environment by hand, registering one started plugin manager with the
 * components, domain and device initializer repositories and installing trigger and task managers.
 * It then picks a snapshot-capable device, adds it to the project and opens the Global Snapshots
 * panel under a main stage. Buttons are fired on the FX thread while the test thread polls with
 * sleeps and drains for the results, because the panel finishes its work later. The checks cover
 * the new global snapshot, its selection, its single device snapshot and the recall on that
 * device.
 */
package pro.alvetro.components.presentation.stagecomponent.globalsnapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import javafx.concurrent.Task;
import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.AlvetroPluginManager;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.task.AlvetroTask;
import pro.alvetro.components.trigger.DomainFXTriggerManager;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.trigger.TriggerManagerDomain;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.factory.VirtualDeviceInitializerRepository;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.plugin.PlugInManagerDomain;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The Global Snapshots window as the toolbar opens it: "New" takes a snapshot of every device of
 * the project that has snapshots and keeps them in a new global snapshot; "Recall" recalls each of
 * them on its device and closes the window.
 */
class GlobalSnapshotPanelTest {

    @Test
    void newTakesADeviceSnapshotAndRecallRecallsIt() throws Exception {
        FxToolkit.start();
        AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
        AlvetroPluginManager pluginManager = new AlvetroPluginManager();
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);
        PlugInManagerDomain.getInstance().setIPlugInManager(pluginManager);
        VirtualDeviceInitializerRepository.getInstance().setImplementation(pluginManager);
        TriggerManagerDomain.setInstance(new DomainFXTriggerManager());
        TaskManager.getInstance().setITask(new AlvetroTask());
        ThreadHelper.moveToFXThread(AlvetroPreferencesFacade::getInstance);

        // A device with snapshots that is not in configuration mode, where a recall asks no
        // confirmation.
        VirtualDeviceFX device = null;
        // A device is created for each snapshot-capable extension until one has not-compliant
        // recall disabled, and the loop stops there. If none qualifies, device holds the last one
        // created and the next assertion fails, or throws if no extension offers snapshots.
        for (DeviceGUIExtension extension : pluginManager.getExtensions(DeviceGUIExtension.class)) {
            if (extension.getCapabilitiesSet().isPresent(FeatureName.SNAPSHOTS)) {
                long id = DomainFactory.createVirtualDevice(extension.getConfiguration(), extension.getDeviceType());
                device = VirtualDeviceFX.find(id);
                if (!device.getSnapshotService().isEnableNotCompliantRecall()) {
                    break;
                }
            }
        }
        assertFalse(device.getSnapshotService().isEnableNotCompliantRecall());
        // run executes the task on the test thread, and get rethrows any failure the task stored,
        // wrapped in an ExecutionException.
        Task<?> add = new AlvetroTask().addToProject(device, false);
        add.run();
        add.get();
        FxToolkit.drain();

        // The window belongs to the main stage. The device's snapshot tab registers its scope pane,
        // which the window's "New" reads.
        AtomicReference<GlobalSnapshotPanel> panel = new AtomicReference<>();
        // An effectively final copy so the lambda below can use the chosen device.
        VirtualDeviceFX projectDevice = device;
        ThreadHelper.moveToFXThread(() -> {
            new MainStage();
            // Built only for its registration side effect; the pane itself is not kept.
            new ScopeSetPane(projectDevice);
            panel.set(new GlobalSnapshotPanel());
        });
        FxToolkit.drain();

        ThreadHelper.moveToFXThread(() -> ((Button) panel.get().lookup("#newBtn")).fire());
        // Up to 100 rounds of 100 ms plus a drain, about 10 seconds, for the global snapshot list
        // to gain its entry.
        for (int i = 0; i < 100 && ProjectFX.getInstance().getGlobalSnapshotList().isEmpty(); i++) {
            Thread.sleep(100);
            FxToolkit.drain();
        }
        assertEquals(1, ProjectFX.getInstance().getGlobalSnapshotList().size());
        GlobalSnapshotFX global = ProjectFX.getInstance().getGlobalSnapshotList().get(0);
        // The new global snapshot must also be the one the manager has selected.
        assertSame(global, GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot());
        assertEquals(1, global.getSnapshots().size());
        SnapshotFX taken = global.getSnapshots().get(0);
        assertSame(device, VirtualDeviceFX.find(taken.getVirtualDeviceIdentifier()));
        // The device snapshot held in the global snapshot is named with a trailing " - GS".
        assertTrue(taken.getName().endsWith(" - GS"), taken.getName());

        ThreadHelper.moveToFXThread(() -> ((Button) panel.get().lookup("#recallBtn")).fire());
        for (int i = 0; i < 100 && GlobalSnapshotManager.getInstance().getLastRecalledGlobalSnapshot() == null; i++) {
            Thread.sleep(100);
            FxToolkit.drain();
        }
        // One more drain lets the FX work queued by the recall finish before the device's last
        // recalled snapshot is read.
        FxToolkit.drain();
        assertSame(global, GlobalSnapshotManager.getInstance().getLastRecalledGlobalSnapshot());
        assertSame(taken, device.getSnapshotService().lastRecalledSnapshotProperty().get());
    }
}
