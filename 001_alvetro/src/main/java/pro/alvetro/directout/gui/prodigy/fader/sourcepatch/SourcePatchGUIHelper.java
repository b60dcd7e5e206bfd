/*
 * Opens the patch views for a channel or an input manager entry at given screen coordinates. The
 * two panel methods ask the plug-in manager for the device's GUI extension and get the matching
 * panel class from it. They set up that panel, wrap it in a stage owned by the device's home
 * stage, then show and focus it. The context menu variant builds its items from an
 * InputManagerSourceSelector.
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
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel.ChannelFXPatchStage;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel.ChannelFXPatchStageContent;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchStage;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SourcePatchGUIHelper {

  public static void showChannelFXPatchPanel(ChannelFX channelFX, double screenX, double screenY) {
    VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
    DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(
        virtualDeviceFX);

    // The panel comes from the device extension and is cast to the requested class, so the
    // extension must return that type.
    ChannelFXPatchStageContent patchPanel =
        (ChannelFXPatchStageContent) deviceGUIExtension.getDeviceSpecificPanel(ChannelFXPatchStageContent.class);

    // The panel is set up with the channel and position before the stage that wraps it is built.
    patchPanel.init(channelFX, screenX, screenY);
    ChannelFXPatchStage stage = new ChannelFXPatchStage(patchPanel);
    // The owner is the home stage stored for this channel's device.
    HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
    stage.initOwner(homeStage);
    stage.show();
    stage.requestFocus();
  }

  public static void showInputManagerPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX,
                                                double screenY) {
    // The device is reached through the entry's input manager facade, not through the entry
    // itself.
    VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();
    DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(
        virtualDeviceFX);

    InputManagerPatchStageContent patchPanel =
        (InputManagerPatchStageContent) deviceGUIExtension.getDeviceSpecificPanel(InputManagerPatchStageContent.class);

    patchPanel.init(entryFacade, screenX, screenY);
    InputManagerPatchStage stage = new InputManagerPatchStage(patchPanel);
    HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
    stage.initOwner(homeStage);
    stage.show();
    stage.requestFocus();
  }

  public static void showInputManagerPatchContextMenu(ProdigyInputManagerEntryFacade entryFacade, double screenX,
                                                      double screenY) {
    VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();
    ContextMenu context = new ContextMenu();
    // The selector receives the context menu and the coordinates as well as the entry, and it
    // supplies the menu items added below.
    InputManagerSourceSelector inputManagerSourceSelector =
        new InputManagerSourceSelector(virtualDeviceFX, entryFacade, context, screenX, screenY);

    ObservableList<MenuItem> items = inputManagerSourceSelector.getItems();

    context.getItems().addAll(items);

    HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
    // The menu opens at the given screen point and is owned by the device's home stage.
    context.show(homeStage, screenX, screenY);
  }
}
