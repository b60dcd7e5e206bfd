/*
 * Declares factories for background Task objects that change project devices, recall global
 * snapshots, stop controllers, reorder devices, and close or restart the application. The methods
 * return a Task without running it, so the caller decides where it runs. The two default methods
 * build the close or restart task and start it on a new thread through Executor.
 */
package pro.alvetro.components.presentation.util.manager;

import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;

public interface ITask {

    Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage);
    Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage, DeviceHomeMode deviceHomeMode);
    Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage, Long groupId, Integer index);
    Task<?> addToProject(VirtualDeviceFX virtualDevice, boolean inStage, Long groupId, Integer index,
                         DeviceHomeMode deviceHomeMode);
    Task<?> forcePullTask(VirtualDeviceFX virtualDevice);
    Task<?> forcePushTask(VirtualDeviceFX virtualDevice);
    Task<?> forceOffline(VirtualDeviceFX virtualDevice);
    Task<?> makeItVirtualTask(VirtualDeviceFX virtualDevice);
    Task<?> rebuildDeviceTask(VirtualDeviceFX virtualDevice);
    Task<?> removeFromProject(VirtualDeviceFX virtualDevice, boolean inStage);
    Task<?> removeFromProject(VirtualDeviceFX virtualDevice, boolean inStage, boolean fullPushPull);
    Task<?> closeAlvetro();
    Task<?> restartAlvetro();

    Task<?> recallGlobalSnapshot(GlobalSnapshotFX globalSnapshot);
    Task<?> recallGlobalSnapshot(GlobalSnapshotFX globalSnapshot, boolean inStage);

    Task<?> killController(Controller controller);
    Task<?> orderDevices();

    /**
     * An exception raised while building or starting the task is logged and not thrown, so the
     * caller never sees it. restartNow handles failures the same way.
     */
    default void closeNow() {
        try {
            Task<?> task = closeAlvetro();
            Executor.runInNewThread(task);
        } catch (Exception exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
    }

    default void restartNow() {
        try {
            Task<?> task = restartAlvetro();
            Executor.runInNewThread(task);
        } catch (Exception exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
    }

}
