/*
 * Builds and shows a context menu for picking a routing source, either for a channel or for an
 * input manager entry. Each method creates an empty ContextMenu and hands it to a selector control
 * that builds the menu items. It then copies those items into the menu and shows it at the given
 * screen coordinates. The menu is anchored either to a supplied node or to the device's HomeStage,
 * which is looked up in the AlvetroService stage map.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.channelfx.ProdigyMXSourcePatchHelperControl;
import pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.inmng.ProdigyMXInputManagerSourceSelector;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSourcePatchGUIHelper {

    /**
     * The menu is created before the helper control and passed into it, so the control holds a
     * reference to the menu whose items it supplies; here the menu is shown anchored to the
     * caller's node.
     */
    public static void showChannelFXPatchContextMenu(ChannelFX channelFX, Node anchor, double screenX, double screenY) {

        ContextMenu context = new ContextMenu();
        ProdigyMXSourcePatchHelperControl sourcePatchHelperControl = new ProdigyMXSourcePatchHelperControl(channelFX.getVirtualDeviceFX(), channelFX, context, screenX, screenY);
        ObservableList<MenuItem> items = sourcePatchHelperControl.getItems();
        context.getItems().addAll(items);
        context.show(anchor, screenX, screenY);
    }

    /**
     * Same flow as the overload above, but the menu is owned by the HomeStage registered for the
     * channel's virtual device in the AlvetroService map rather than by a node.
     */
    public static void showChannelFXPatchContextMenu(ChannelFX channelFX, double screenX, double screenY) {

        ContextMenu context = new ContextMenu();
        ProdigyMXSourcePatchHelperControl sourcePatchHelperControl = new ProdigyMXSourcePatchHelperControl(channelFX.getVirtualDeviceFX(), channelFX, context, screenX, screenY);
        ObservableList<MenuItem> items = sourcePatchHelperControl.getItems();
        context.getItems().addAll(items);
        HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(channelFX.getVirtualDeviceFX());
        context.show(homeStage, screenX, screenY);
    }

    /**
     * The device is reached through the entry's input manager facade; it selects both the
     * selector's data and the HomeStage that owns the menu.
     */
    public static void showInputManagerPatchContextMenu(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {

        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();
        ContextMenu context = new ContextMenu();
        ProdigyMXInputManagerSourceSelector inputManagerSourceSelector = new ProdigyMXInputManagerSourceSelector(virtualDeviceFX, entryFacade, context, screenX, screenY);
        ObservableList<MenuItem> items = inputManagerSourceSelector.getItems();
        context.getItems().addAll(items);
        HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
        context.show(homeStage, screenX, screenY);
    }
}
