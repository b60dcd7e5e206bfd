/*
 * Static entry points that open source-patch context menus for a channel or for an input manager
 * entry. Each one builds a ContextMenu and has a selector control produce its items, and passes
 * the menu itself to that control so the items can hide it. It then shows the menu at the given
 * screen coordinates. Menus shown without an anchor node need an owner window, which
 * getOwnerWindow resolves from the device's registered home or stage.
 */
package pro.alvetro.directout.gui.ace.sourcepatch;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.ace.sourcepatch.channelfx.AceSourcePatchHelperControl;
import pro.alvetro.directout.gui.ace.sourcepatch.inmng.AceInputManagerSourceSelector;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSourcePatchGUIHelper {

    /**
     * Anchored to a node, so this variant needs no owner window lookup and always shows the menu.
     */
    public static void showChannelFXPatchContextMenu(ChannelFX channelFX, Node anchor, double screenX, double screenY) {
        ContextMenu context = new ContextMenu();

        // The virtual device is taken from the channel itself, so the menu lists sources of the
        // device that owns the channel.
        AceSourcePatchHelperControl sourcePatchHelperControl = new AceSourcePatchHelperControl(channelFX.getVirtualDeviceFX(), channelFX, context, screenX, screenY);
        ObservableList<MenuItem> items = sourcePatchHelperControl.getItems();
        context.getItems().addAll(items);

        context.show(anchor, screenX, screenY);
    }

    /**
     * Without an anchor the menu is shown only if an owner window is found; when getOwnerWindow
     * returns null, the menu is built but never displayed.
     */
    public static void showChannelFXPatchContextMenu(ChannelFX channelFX, double screenX, double screenY) {
        ContextMenu context = new ContextMenu();

        AceSourcePatchHelperControl sourcePatchHelperControl = new AceSourcePatchHelperControl(channelFX.getVirtualDeviceFX(), channelFX, context, screenX, screenY);
        ObservableList<MenuItem> items = sourcePatchHelperControl.getItems();
        context.getItems().addAll(items);

        Window ownerWindow = getOwnerWindow(channelFX.getVirtualDeviceFX());

        if (ownerWindow != null)
            context.show(ownerWindow, screenX, screenY);
    }

    public static void showInputManagerPatchContextMenu(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {

        // The device is reached through the entry's input manager facade, and that same device
        // drives both the source list and the window lookup.
        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();

        ContextMenu context = new ContextMenu();
        AceInputManagerSourceSelector inputManagerSourceSelector = new AceInputManagerSourceSelector(virtualDeviceFX, entryFacade, context, screenX, screenY);
        ObservableList<MenuItem> items = inputManagerSourceSelector.getItems();
        context.getItems().addAll(items);

        Window ownerWindow = getOwnerWindow(virtualDeviceFX);

        if (ownerWindow != null)
            context.show(ownerWindow, screenX, screenY);
    }

    /**
     * Lookup order: the window of the device's DeviceHome scene, then the device's entry in the
     * stage map, then the main stage. Null comes back only when none of these exist and no stage
     * is registered.
     */
    public static Window getOwnerWindow(VirtualDeviceFX virtualDeviceFX) {

        DeviceHome deviceHome = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);

        if (deviceHome != null && deviceHome.getScene() != null && deviceHome.getScene().getWindow() != null)
            return deviceHome.getScene().getWindow();

        Window window = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);

        if (window != null)
            return window;

        // Guards getMainStage so it is called only when at least one stage has been registered.
        if (MainStageRepository.getInstance().getStagesUnmodifiable().isEmpty())
            return null;

        return MainStageRepository.getInstance().getMainStage();
    }
}
