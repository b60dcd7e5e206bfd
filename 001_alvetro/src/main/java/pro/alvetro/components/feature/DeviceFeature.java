/*
 * Adds the DEVICE feature: a single context-menu item that removes its virtual device from the
 * project. The removal task comes from TaskManager and is handed to Executor.runInNewThread, so
 * the FX event handler returns at once.
 */
package pro.alvetro.components.feature;

import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.feature.ContextMenuFeature;
import pro.alvetro.domain.feature.Feature;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.Executor;

public class DeviceFeature extends Feature implements ContextMenuFeature
{
    private final ArrayList<MenuItem> menuItems;

    DeviceFeature(VirtualDeviceFX virtualDeviceFX)
    {
        super(FeatureName.DEVICE);
        final MultiBundle components = ComponentsBundle.getAllBundlesAbove();
        menuItems = new ArrayList<>(1);

        final MenuItem menuItemRemove = new MenuItem(components.getString("remove"));

        menuItemRemove.setOnAction(event -> {
            // The task is built on each click, not once in the constructor, so every removal gets
            // a fresh Task.
            Task removeTask = TaskManager.getInstance().getiTask().removeFromProject(virtualDeviceFX, true);
            Executor.runInNewThread(removeTask, "remove-virtual-device");
        });
        menuItems.add(menuItemRemove);
    }

    public List<MenuItem> getActions()
    {
        return menuItems;
    }

    /**
     * The smallest int, below MultiselectionFeature's 10 and SharedControlFeature's
     * Integer.MAX_VALUE.
     */
    public int getIndex()
    {
        return Integer.MIN_VALUE;
    }
}
