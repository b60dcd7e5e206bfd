package pro.alvetro.components.task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.device.ShutdownExtension;
import pro.alvetro.api.services.Service;
import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.internal.project.AddToProjectStarted;
import pro.alvetro.components.eventbus.event.internal.project.AddToProjectSucceeded;
import pro.alvetro.components.eventbus.event.internal.project.RemoveFromProjectStarted;
import pro.alvetro.components.eventbus.event.internal.project.RemoveFromProjectSucceeded;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.device.DeviceHomeModeManager;
import pro.alvetro.components.presentation.device.DeviceRemovalCoordinator;
import pro.alvetro.components.presentation.stagecomponent.globalsnapshot.GlobalSnapshotManager;
import pro.alvetro.components.presentation.util.manager.ITask;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.components.project.ProjectFileUtils;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.idservice.ProjectDeviceIdService;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The application's tasks, set on TaskManager at start. Closing and restarting run the
 * ShutdownExtension extensions, stop the services and the plugins and the shared executors, then end the process;
 * a restart first starts the same command line again.
 */
public class AlvetroTask implements ITask {

    @Override
    public Task<?> closeAlvetro() {
        return new Task<Void>() {
            @Override
            protected Void call() {
                shutdown();
                Platform.exit();
                System.exit(0);
                return null;
            }
        };
    }

    @Override
    public Task<?> restartAlvetro() {
        return new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                ProcessHandle.Info info = ProcessHandle.current().info();
                List<String> command = new ArrayList<>();
                command.add(info.command().orElseThrow());
                command.addAll(List.of(info.arguments().orElse(new String[0])));
                shutdown();
                new ProcessBuilder(command).inheritIO().start();
                Platform.exit();
                System.exit(0);
                return null;
            }
        };
    }

    /**
     * A failing extension is logged and the others still run.
     */
    private void shutdown() {
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        for (ShutdownExtension shutdownExtension : iPlugInManager.getExtensions(ShutdownExtension.class)) {
            try {
                shutdownExtension.shutdown();
            } catch (Exception exception) {
                LogManager.getLogger().error(exception.getMessage(), exception);
            }
        }
        for (Service service : iPlugInManager.getExtensions(Service.class)) {
            try {
                service.stop().get();
            } catch (Exception exception) {
                LogManager.getLogger().error(exception.getMessage(), exception);
            }
        }
        iPlugInManager.getPluginManager().stopPlugins();
        Executor.shutdown();
    }

    @Override
    public Task<?> forcePullTask(VirtualDeviceFX virtualDevice) {
        return new Task<Void>() {
            @Override
            protected Void call() {
                virtualDevice.forcePull();
                return null;
            }
        };
    }

    @Override
    public Task<?> forcePushTask(VirtualDeviceFX virtualDevice) {
        return new Task<Void>() {
            @Override
            protected Void call() {
                virtualDevice.forcePush();
                return null;
            }
        };
    }

    @Override
    public Task<?> forceOffline(VirtualDeviceFX virtualDevice) {
        return new Task<Void>() {
            @Override
            protected Void call() {
                virtualDevice.forceOffline();
                return null;
            }
        };
    }

    @Override
    public Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage) {
        return addToProject(virtualDevice, inStage, null, null, null);
    }

    @Override
    public Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage, DeviceHomeMode deviceHomeMode) {
        return addToProject(virtualDevice, inStage, null, null, deviceHomeMode);
    }

    @Override
    public Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage, Long groupId, Integer index) {
        return addToProject(virtualDevice, inStage, groupId, index, null);
    }

    /**
     * Gives the device its project id (groupId, or the lowest free one) and its order (index, or
     * after the last device), pulls it when it is brought in on stage bound to a device, puts it in
     * the project, and requests its home mode (null: the device type's default). The global view
     * builds the rack, and with it the home, on AddToProjectStarted.
     */
    @Override
    public Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage, Long groupId, Integer index,
                                DeviceHomeMode deviceHomeMode) {
        return new Task<Void>() {
            @Override
            protected Void call() {
                ThreadHelper.moveToFXThread(() -> {
                    ProjectDeviceIdService projectDeviceIdService = ProjectDeviceIdService.getInstance();
                    if (groupId == null) {
                        virtualDevice.setProjectIdentifier(projectDeviceIdService.newId(virtualDevice.getIdentifier()));
                    } else {
                        projectDeviceIdService.forceIdNetProject(virtualDevice.getIdentifier(), groupId);
                        virtualDevice.setProjectIdentifier(groupId);
                    }
                    virtualDevice.setProjectOrder(index == null ? ProjectFX.getInstance().getNextVirtualDeviceOrderingNumber() : index);
                    if (inStage && virtualDevice.getDeviceIdentifier() != -1) {
                        virtualDevice.forcePull();
                    }
                    ProjectFX.getInstance().addDevice(virtualDevice);
                });
                DeviceHomeModeManager deviceHomeModeManager = DeviceHomeModeManager.getInstance();
                DeviceHomeMode targetMode = deviceHomeModeManager.resolveRequestedMode(virtualDevice, deviceHomeMode);
                deviceHomeModeManager.requestMode(virtualDevice, deviceHomeMode);
                AlvetroEventBus.getInstance().post(new AddToProjectStarted(virtualDevice, targetMode));
                ProjectFileUtils.getInstance().notifyDeviceAdded();
                AlvetroEventBus.getInstance().post(new AddToProjectSucceeded(virtualDevice));
                return null;
            }
        };
    }

    /**
     * Replaces the device with a new virtual one of its type, in its place in the project.
     */
    @Override
    public Task<?> makeItVirtualTask(VirtualDeviceFX virtualDevice) {
        return new Task<Void>() {
            @Override
            protected Void call() {
                PullPushService.makeVirtual(virtualDevice);
                return null;
            }
        };
    }

    /**
     * Kills the device's controller and pulls the device again, which builds a new controller and
     * device from the device's current configuration and puts it in the old one's place.
     */
    @Override
    public Task<?> rebuildDeviceTask(VirtualDeviceFX virtualDevice) {
        return new Task<Void>() {
            @Override
            protected Void call() {
                ControllerService.getController(virtualDevice.getIdentifier()).kill();
                PullPushService.pull(virtualDevice);
                return null;
            }
        };
    }

    @Override
    public Task<?> removeFromProject(VirtualDeviceFX virtualDevice, boolean inStage) {
        return removeFromProject(virtualDevice, inStage, true);
    }

    /**
     * Tears down the device's rack, home and windows and takes it out of the project. Removed on
     * stage, the devices after it move up one place; otherwise (the device is being replaced) the
     * orders stay. With fullPushPull the actions on the device's project id are refreshed, which
     * drops the ones left without a device.
     */
    @Override
    public Task<?> removeFromProject(VirtualDeviceFX virtualDevice, boolean inStage, boolean fullPushPull) {
        return new Task<Void>() {
            @Override
            protected Void call() {
                AlvetroEventBus.getInstance().post(new RemoveFromProjectStarted(virtualDevice));
                long projectIdentifier = virtualDevice.getProjectIdentifier();
                DeviceRemovalCoordinator.teardownForProjectRemoval(virtualDevice);
                ThreadHelper.moveToFXThread(() -> ProjectFX.getInstance().removeVirtualDevice(virtualDevice, inStage));
                if (fullPushPull) {
                    ActionManager.getInstance().refreshActionsByProjectID(projectIdentifier);
                }
                AlvetroEventBus.getInstance().post(new RemoveFromProjectSucceeded(virtualDevice));
                return null;
            }
        };
    }

    @Override
    public Task<?> recallGlobalSnapshot(GlobalSnapshotFX globalSnapshot) {
        return recallGlobalSnapshot(globalSnapshot, false);
    }

    /**
     * inStage: recalled from a trigger or remote action, where nobody confirms a recall in
     * configuration mode, so the snapshots of devices in configuration mode are left out.
     */
    @Override
    public Task<?> recallGlobalSnapshot(GlobalSnapshotFX globalSnapshot, boolean inStage) {
        return new Task<Void>() {
            @Override
            protected Void call() {
                globalSnapshot.recall(inStage);
                ThreadHelper.moveToFXThread(() -> GlobalSnapshotManager.getInstance().setLastRecalledGlobalSnapshot(globalSnapshot));
                return null;
            }
        };
    }

    @Override
    public Task<?> killController(Controller controller) {
        return new Task<Void>() {
            @Override
            protected Void call() {
                controller.kill();
                return null;
            }
        };
    }

    /**
     * Orders the project's devices by their project id.
     */
    @Override
    public Task<?> orderDevices() {
        return new Task<Void>() {
            @Override
            protected Void call() {
                ThreadHelper.moveToFXThread(() -> {
                    List<VirtualDeviceFX> virtualDevices = new ArrayList<>(ProjectFX.getInstance().getVirtualDevices());
                    virtualDevices.sort(Comparator.comparingLong(VirtualDeviceFX::getProjectIdentifier));
                    for (int order = 0; order < virtualDevices.size(); order++) {
                        virtualDevices.get(order).setProjectOrder(order);
                    }
                });
                return null;
            }
        };
    }
}
