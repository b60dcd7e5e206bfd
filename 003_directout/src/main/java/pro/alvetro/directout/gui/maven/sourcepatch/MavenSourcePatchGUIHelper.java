/*
 * Static entry points that open a source-patch context menu at given screen coordinates. Each one
 * builds a new ContextMenu, lets a selector control produce the menu items, copies those items
 * into the menu and shows it. The selector gets the same menu, so its own actions can hide it
 * after a choice. The first channel variant anchors to a given node, the second to the device's
 * home stage, and the input-manager variant starts from an entry facade and also uses the home
 * stage.
 */
package pro.alvetro.directout.gui.maven.sourcepatch;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.maven.sourcepatch.channelfx.MavenSourcePatchHelperControl;
import pro.alvetro.directout.gui.maven.sourcepatch.inmng.MavenInputManagerSourceSelector;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSourcePatchGUIHelper {

    public static void showChannelFXPatchContextMenu(ChannelFX channelFX, Node anchor, double screenX, double screenY) {
        final ContextMenu context = new ContextMenu();
        // The control also gets the menu and coordinates, so its actions can hide this menu and
        // open another panel at the same spot.
        final MavenSourcePatchHelperControl sourcePatchHelperControl = new MavenSourcePatchHelperControl(channelFX.getVirtualDeviceFX(), channelFX, context, screenX, screenY);
        final ObservableList<MenuItem> items = sourcePatchHelperControl.getItems();
        context.getItems().addAll(items);

        context.show(anchor, screenX, screenY);
    }

    public static void showChannelFXPatchContextMenu(ChannelFX channelFX, double screenX, double screenY) {
        final ContextMenu context = new ContextMenu();
        final MavenSourcePatchHelperControl sourcePatchHelperControl = new MavenSourcePatchHelperControl(channelFX.getVirtualDeviceFX(), channelFX, context, screenX, screenY);
        final ObservableList<MenuItem> items = sourcePatchHelperControl.getItems();
        context.getItems().addAll(items);

        // The owner stage is found by device in the shared stage map and cast to HomeStage, so the
        // stage registered for this device must be of that type.
        final HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(channelFX.getVirtualDeviceFX());
        context.show(homeStage, screenX, screenY);
    }

    public static void showInputManagerPatchContextMenu(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        // The device comes from the entry's input manager and is used both for the selector and
        // for the stage lookup.
        final VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();

        final ContextMenu context = new ContextMenu();
        final MavenInputManagerSourceSelector inputManagerSourceSelector = new MavenInputManagerSourceSelector(virtualDeviceFX, entryFacade, context, screenX, screenY);
        final ObservableList<MenuItem> items = inputManagerSourceSelector.getItems();
        context.getItems().addAll(items);

        final HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
        context.show(homeStage, screenX, screenY);
    }

}
