/*
 * Builds the SHARED_CONTROL context menu for one virtual device. It has seven items: disconnect,
 * disconnect and kill the controller, pull, push, make virtual, make real, and order devices. The
 * first five ask for confirmation in an Alert styled with the current global stylesheet. On OK
 * they get a Task from TaskManager and hand it to Executor.runInNewThread, off the FX event
 * handler. Visibility and enablement are bound to the device's state property, so the menu follows
 * state changes without being rebuilt. The menu order is the insertion order.
 */
package pro.alvetro.components.feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.BooleanBinding;
import javafx.concurrent.Task;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.presentation.deviceassignment.SpecificDevicePanelFactory;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.feature.ContextMenuFeature;
import pro.alvetro.domain.feature.Feature;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.Executor;

public class SharedControlFeature extends Feature implements ContextMenuFeature
{
    /**
     * Each click reads the current stylesheet from this object, so a theme change after
     * construction still applies to later dialogs.
     */
    private final CSSFacade cssFacade;
    private final ArrayList<MenuItem> menuItems = new ArrayList<>(3);

    public SharedControlFeature(VirtualDeviceFX virtualDeviceFX)
    {
        super(FeatureName.SHARED_CONTROL);

        cssFacade = CSSFacade.getInstance();

        // Two labels below, disconnect-and-kill and order, are literal strings and do not come
        // from this bundle.
        final MultiBundle components = ComponentsBundle.getAllBundlesAbove();

        final MenuItem menuItemDisconnect = new MenuItem(components.getString("disconnect"));
        final MenuItem menuItemDisconnectAndKill = new MenuItem("Disconnect & Kill Controller");
        final MenuItem menuItemPull = new MenuItem(components.getString("pull"));
        final MenuItem menuItemPush = new MenuItem(components.getString("push"));
        final MenuItem menuItemMakeItVirtual = new MenuItem(components.getString("make_it_virtual"));
        final MenuItem menuItemMakeItReal = new MenuItem(components.getString("make_it_real"));
        final MenuItem menuItemOrderDevices = new MenuItem("Order by alvetro ID");

        // Both bindings are false for any state other than VIRTUAL or OFFLINE, and they drive all
        // the visibility and disable rules below.
        final BooleanBinding isVirtual = virtualDeviceFX.stateProperty().isEqualTo(VirtualDevice.State.VIRTUAL);
        final BooleanBinding isOffline = virtualDeviceFX.stateProperty().isEqualTo(VirtualDevice.State.OFFLINE);

        menuItemDisconnect.setOnAction(event -> {
            final Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
            alert.setTitle(components.getString("confirm_action"));
            alert.setContentText(components.getString("disconnect") + " '" + virtualDeviceFX.getName() + "'");
            Optional<ButtonType> result = alert.showAndWait();
            // A closed dialog gives an empty result, and Cancel gives another button, so only OK
            // starts the task.
            if (result.isPresent() && result.get() == ButtonType.OK)
            {
                Task<?> task = TaskManager.getInstance().getiTask().forceOffline(virtualDeviceFX);
                Executor.runInNewThread(task, "shared-control-feat-force-offline");
            }
        });

        // Both tasks and the controller lookup happen on the FX thread at click time. They then
        // run one after the other on a single background thread, so kill starts only after
        // makeItVirtual's run returns. Task.run records failures instead of throwing, so kill
        // still runs if makeItVirtual fails.
        menuItemDisconnectAndKill.setOnAction(event -> {
            final Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
            alert.setTitle(components.getString("confirm_action"));
            alert.setContentText(components.getString("disconnect") + " '" + virtualDeviceFX.getName() + "' and kill controller");
            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent() && result.get() == ButtonType.OK)
            {
                Task<?> makeItVirtual = TaskManager.getInstance().getiTask().makeItVirtualTask(virtualDeviceFX);
                Long identifier = virtualDeviceFX.getIdentifier();
                Controller controller = ControllerService.getController(identifier);
                Task<?> kill = TaskManager.getInstance().getiTask().killController(controller);
                Executor.runInNewThread(() -> {
                    makeItVirtual.run();
                    kill.run();
                }, "shared-control-feat-disconnect-and-kill");
            }
        });

        // Same confirm-then-run pattern as disconnect; the disable bindings below enable this item
        // only while the device is offline.
        menuItemPull.setOnAction(event -> {
            final Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
            alert.setTitle(components.getString("confirm_action"));
            alert.setContentText(components.getString("pull") + " '" + virtualDeviceFX.getName() + "'");
            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent() && result.get() == ButtonType.OK)
            {
                Task<?> task = TaskManager.getInstance().getiTask().forcePullTask(virtualDeviceFX);
                Executor.runInNewThread(task, "shared-control-feat-force-pull-task");
            }
        });

        menuItemPush.setOnAction(event -> {
            final Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
            alert.setTitle(components.getString("confirm_action"));
            alert.setContentText(components.getString("push") + " '" + virtualDeviceFX.getName() + "'");
            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent() && result.get() == ButtonType.OK)
            {
                Task<?> task = TaskManager.getInstance().getiTask().forcePushTask(virtualDeviceFX);
                Executor.runInNewThread(task, "shared-control-feat-force-push-task");
            }
        });

        // Unlike the other prompts, this puts the device name before the action text and ends with
        // a question mark.
        menuItemMakeItVirtual.setOnAction(event -> {
            final Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
            alert.setTitle(components.getString("confirm_action"));
            alert.setContentText("'" + virtualDeviceFX.getName() + "' " + components.getString("make_it_virtual") + "?");
            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent() && result.get() == ButtonType.OK)
            {
                Task<?> task = TaskManager.getInstance().getiTask().makeItVirtualTask(virtualDeviceFX);
                Executor.runInNewThread(task, "shared-control-feat-make-it-virtual");
            }
        });

        // Needs no confirmation and runs no task. It opens the device-specific stage built with
        // the main stage and raises it so it is not left behind other windows.
        menuItemMakeItReal.setOnAction(event -> {
            final MainStage mainStage = MainStageRepository.getInstance().getMainStage();
            final Stage stage = SpecificDevicePanelFactory.getSpecificDeviceStage(virtualDeviceFX, mainStage);
            stage.show();
            stage.toFront();
        });

        // No confirmation and no state binding, so this item is always visible and enabled. It
        // uses the Executor overload without a thread name.
        menuItemOrderDevices.setOnAction(event -> {
            Task<?> task = TaskManager.getInstance().getiTask().orderDevices();
            Executor.runInNewThread(task);
        });

        // Example: in state VIRTUAL, only make-real and order are visible; in any other state,
        // make-real is hidden and the rest show.
        menuItemDisconnectAndKill.visibleProperty().bind(isVirtual.not());
        menuItemDisconnect.visibleProperty().bind(isVirtual.not());
        menuItemPush.visibleProperty().bind(isVirtual.not());
        menuItemPull.visibleProperty().bind(isVirtual.not());
        menuItemMakeItVirtual.visibleProperty().bind(isVirtual.not());
        menuItemMakeItReal.visibleProperty().bind(isVirtual);
        
        // Example: when OFFLINE, the disconnect items are disabled and push and pull are enabled;
        // in a non-virtual, non-offline state it is the reverse. Make-virtual and make-real have
        // no disable binding.
        menuItemDisconnectAndKill.disableProperty().bind(isOffline);
        menuItemDisconnect.disableProperty().bind(isOffline);
        menuItemPush.disableProperty().bind(isOffline.not());
        menuItemPull.disableProperty().bind(isOffline.not());

        // Adding the items in this order fixes their order in the menu.
        menuItems.add(menuItemDisconnect);
        menuItems.add(menuItemDisconnectAndKill);
        menuItems.add(menuItemPull);
        menuItems.add(menuItemPush);
        menuItems.add(menuItemMakeItVirtual);
        menuItems.add(menuItemMakeItReal);
        menuItems.add(menuItemOrderDevices);
    }

    public List<MenuItem> getActions()
    {
        return menuItems;
    }

    /**
     * The largest int, the opposite end from DeviceFeature's Integer.MIN_VALUE.
     */
    public int getIndex()
    {
        return Integer.MAX_VALUE;
    }

}
