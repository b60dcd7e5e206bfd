/*
 * Opens a context menu of source-patch items for a channel at a given screen position. It can
 * anchor the menu either to a given node or to the device's home window. Both overloads let a
 * ProdigyMXSourcePatchHelperControl build the items, handing it the channel's virtual device, the
 * menu itself and the coordinates. They then copy those items into the menu before showing it.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.channelfx;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMXSourcePatchGUIHelper {

    public static void showChannelFXPatchContextMenu(ChannelFX channelFX, Node anchor, double screenX, double screenY) {
        ContextMenu context = new ContextMenu();

        ProdigyMXSourcePatchHelperControl sourcePatchHelperControl = new ProdigyMXSourcePatchHelperControl(channelFX.getVirtualDeviceFX(), channelFX, context, screenX, screenY);
        ObservableList<MenuItem> items = sourcePatchHelperControl.getItems();
        context.getItems().addAll(items);
        context.show(anchor, screenX, screenY);
    }

    public static void showChannelFXPatchContextMenu(ChannelFX channelFX, double screenX, double screenY) {
        ContextMenu context = new ContextMenu();

        ProdigyMXSourcePatchHelperControl sourcePatchHelperControl = new ProdigyMXSourcePatchHelperControl(channelFX.getVirtualDeviceFX(), channelFX, context, screenX, screenY);
        ObservableList<MenuItem> items = sourcePatchHelperControl.getItems();
        context.getItems().addAll(items);
        // The owner window is found by looking up the channel's virtual device in the service's
        // device-stage map. The stored value must be a HomeStage or this cast fails.
        HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(channelFX.getVirtualDeviceFX());
        context.show(homeStage, screenX, screenY);
    }

}
