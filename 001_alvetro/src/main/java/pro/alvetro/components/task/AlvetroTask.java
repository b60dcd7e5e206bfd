package pro.alvetro.components.task;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.device.ShutdownExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.util.manager.ITask;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;

/**
 * The application's tasks, set on TaskManager at start. Closing and restarting run the
 * ShutdownExtension extensions, stop the plugins and the shared executors, then end the process;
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

    // The device and snapshot tasks below are not written yet: each needs the project, controller
    // and home handling of its callers worked out.

    @Override
    public Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage) {
        throw new UnsupportedOperationException("addToProject");
    }

    @Override
    public Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage, DeviceHomeMode deviceHomeMode) {
        throw new UnsupportedOperationException("addToProject");
    }

    @Override
    public Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage, Long groupId, Integer index) {
        throw new UnsupportedOperationException("addToProject");
    }

    @Override
    public Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage, Long groupId, Integer index,
                                DeviceHomeMode deviceHomeMode) {
        throw new UnsupportedOperationException("addToProject");
    }

    @Override
    public Task<?> makeItVirtualTask(VirtualDeviceFX virtualDevice) {
        throw new UnsupportedOperationException("makeItVirtualTask");
    }

    @Override
    public Task<?> rebuildDeviceTask(VirtualDeviceFX virtualDevice) {
        throw new UnsupportedOperationException("rebuildDeviceTask");
    }

    @Override
    public Task<?> removeFromProject(VirtualDeviceFX virtualDevice, boolean inStage) {
        throw new UnsupportedOperationException("removeFromProject");
    }

    @Override
    public Task<?> removeFromProject(VirtualDeviceFX virtualDevice, boolean inStage, boolean fullPushPull) {
        throw new UnsupportedOperationException("removeFromProject");
    }

    @Override
    public Task<?> recallGlobalSnapshot(GlobalSnapshotFX globalSnapshot) {
        throw new UnsupportedOperationException("recallGlobalSnapshot");
    }

    @Override
    public Task<?> recallGlobalSnapshot(GlobalSnapshotFX globalSnapshot, boolean inStage) {
        throw new UnsupportedOperationException("recallGlobalSnapshot");
    }

    @Override
    public Task<?> killController(Controller controller) {
        throw new UnsupportedOperationException("killController");
    }

    @Override
    public Task<?> orderDevices() {
        throw new UnsupportedOperationException("orderDevices");
    }
}
