/*
 * Adds one context-menu action for a device that shares its controller with other devices: remove
 * the device from the project, then shut that controller down. The click handler runs both steps,
 * in that order, inside one background Task. Bindings on the device's state property control
 * whether the item is shown and enabled.
 */
package pro.alvetro.components.feature;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.BooleanBinding;
import javafx.concurrent.Task;
import javafx.scene.control.MenuItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.feature.ContextMenuFeature;
import pro.alvetro.domain.feature.Feature;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.Executor;

/**
 * This feature is used for devices which run on a shared controller with other
 * devices. It offers to remove the device and kill the loaded controller.
 */
public class SharedDeviceControlFeature extends Feature implements ContextMenuFeature {
    public static final Logger LOGGER = LogManager.getLogger(SharedDeviceControlFeature.class);
    /**
     * Filled once in the constructor with the single item; getActions returns this same list.
     */
    private final List<MenuItem> menuItems = new ArrayList<>();

    public SharedDeviceControlFeature(VirtualDeviceFX virtualDeviceFX) {
        super(FeatureName.SHARED_DEVICE_CONTROL);

        BooleanBinding isVirtual = virtualDeviceFX.stateProperty().isEqualTo(VirtualDevice.State.VIRTUAL);
        BooleanBinding isOffline = virtualDeviceFX.stateProperty().isEqualTo(VirtualDevice.State.OFFLINE);

        MenuItem menuItemRemoveAndKill = new MenuItem("Remove & Kill Controller");
        menuItemRemoveAndKill.setOnAction(actionEvent -> {
            Task<Void> task = new Task<>() {
                @Override
                protected Void call() throws Exception {
                    // Remove device from project
                    Task<?> iTask = TaskManager.getInstance().getiTask().removeFromProject(virtualDeviceFX, true);
                    // run() executes the removal on this worker thread and finishes before the
                    // controller lookup. Being a Task, it keeps any exception it hits rather than
                    // throwing it here, so the kill step below still runs.
                    iTask.run();

                    // Shutdown the controller that the device was on
                    Long identifier = virtualDeviceFX.getIdentifier();
                    Controller controller = ControllerService.getController(identifier);
                    // With no controller for the identifier, the device stays removed, nothing is
                    // killed, and the outer task still ends as succeeded.
                    if (controller == null) {
                        LOGGER.warn("Controller is null");
                        return null;
                    }

                    Task<?> killControllerTask = TaskManager.getInstance().getiTask().killController(controller);
                    killControllerTask.run();

                    return null;
                }
            };

            // These handlers run on the JavaFX application thread after the worker ends, and they
            // only log.
            task.setOnSucceeded(workerEvent -> LOGGER.info("Device removed & Controller killed successfully"));
            task.setOnFailed(workerEvent -> LOGGER.warn("Remove & Kill Controller failed"));
            task.setOnCancelled(workerEvent -> LOGGER.warn("Remove & Kill Controller cancelled"));

            // A separate thread keeps the click from blocking the UI while both steps run.
            Executor.runInNewThread(task, "shared-control-feat-remove-and-kill");
        });
        // The item is hidden while the state is VIRTUAL and disabled while it is OFFLINE; both
        // bindings re-evaluate whenever the state changes.
        menuItemRemoveAndKill.visibleProperty().bind(isVirtual.not());
        menuItemRemoveAndKill.disableProperty().bind(isOffline);
        this.menuItems.add(menuItemRemoveAndKill);
    }

    @Override
    public List<MenuItem> getActions() {
        return menuItems;
    }

    @Override
    public int getIndex() {
        // The index is one above the smallest int, far below the values 8 and 9 returned by the
        // other features here.
        return Integer.MIN_VALUE + 1;
    }
}
