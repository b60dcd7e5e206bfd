/*
 * Opens the source patch context menu for one channel. A SourcePatchHelperControl is built with
 * the channel's device, the channel, the menu itself and the screen point, and its items are
 * copied into the menu before the menu is shown. One overload anchors the menu to a node given by
 * the caller. The other shows the menu over the stage that AlvetroService's device stage map holds
 * for the channel's device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.sourcepatch;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sourcepatch.channelfx.SourcePatchHelperControl;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMPSourcePatchGUIHelper {
    public static void showChannelFXPatchContextMenu(final ChannelFX channelFX, final Node anchor, final double screenX, final double screenY) {
        final ContextMenu context = new ContextMenu();
        final SourcePatchHelperControl sourcePatchHelperControl = new SourcePatchHelperControl(channelFX.getVirtualDeviceFX(), channelFX, context, screenX, screenY);
        final ObservableList<MenuItem> items = sourcePatchHelperControl.getItems();
        context.getItems().addAll(items);
        context.show(anchor, screenX, screenY);
    }

    public static void showChannelFXPatchContextMenu(final ChannelFX channelFX, final double screenX, final double screenY) {
        final ContextMenu context = new ContextMenu();
        final SourcePatchHelperControl sourcePatchHelperControl = new SourcePatchHelperControl(channelFX.getVirtualDeviceFX(), channelFX, context, screenX, screenY);
        final ObservableList<MenuItem> items = sourcePatchHelperControl.getItems();
        context.getItems().addAll(items);
        // The device's stage becomes the menu owner, so no node from the caller is needed; the
        // patch panel's switch button relies on this because it closes its own window right after
        // calling here.
        final HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(channelFX.getVirtualDeviceFX());
        context.show(homeStage, screenX, screenY);
    }

}
