/*
 * Static entry points that open patch UIs for a device. Each finds the VirtualDeviceFX, either
 * from the channel or from the entry's input-manager facade, and looks up that device's HomeStage
 * in AlvetroService's map. Two methods get a device-specific panel from the device's GUI
 * extension, initialise it with the screen position, and show it in a new stage owned by the home
 * stage. The third fills a context menu from an InputManagerSourceSelector and shows it at that
 * position.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch;

import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceSelector;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel.ChannelFXPatchStageContent;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel.PatchStage;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchStage;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SourcePatchGUIHelper {

    public static void showChannelFXPatchPanel(ChannelFX channelFX, double screenX, double screenY) {
        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(virtualDeviceFX);
        // The extension returns a panel keyed by class, and it is cast to the requested type.
        ChannelFXPatchStageContent patchPanel = (ChannelFXPatchStageContent) deviceGUIExtension.getDeviceSpecificPanel(ChannelFXPatchStageContent.class);
        patchPanel.init(channelFX, screenX, screenY);
        PatchStage stage = new PatchStage(patchPanel);
        HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
        // The owner must be set before show(), because JavaFX rejects initOwner on a stage that
        // has already been shown.
        stage.initOwner(homeStage);
        stage.show();
        stage.requestFocus();
    }

    /**
     * Follows the same order as the channel variant (get panel, init, wrap, set owner, show,
     * focus), but with input-manager panel and stage types.
     */
    public static void showInputManagerPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {

        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();

        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(virtualDeviceFX);
        InputManagerPatchStageContent patchPanel = (InputManagerPatchStageContent) deviceGUIExtension.getDeviceSpecificPanel(InputManagerPatchStageContent.class);
        patchPanel.init(entryFacade, screenX, screenY);
        InputManagerPatchStage stage = new InputManagerPatchStage(patchPanel);
        HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
        stage.initOwner(homeStage);
        stage.show();
        stage.requestFocus();
    }


    public static void showInputManagerPatchContextMenu(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();
        ContextMenu context = new ContextMenu();
        // The selector gets the menu and the coordinates as well as building the items, and those
        // items are then copied into the menu.
        InputManagerSourceSelector inputManagerSourceSelector = new InputManagerSourceSelector(virtualDeviceFX, entryFacade, context, screenX, screenY);
        ObservableList<MenuItem> items = inputManagerSourceSelector.getItems();
        context.getItems().addAll(items);
        HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
        // The menu is anchored to the home stage window at the given screen coordinates.
        context.show(homeStage, screenX, screenY);
    }
}
