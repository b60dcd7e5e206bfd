/*
 * Builds the preset menu for a group channel, which holds a single Delay entry. The entry is a
 * submenu bound to the delay facade's preset menu when the delay is enabled, and it is shown
 * disabled otherwise.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.button;

import com.tobiasdiez.easybind.EasyBind;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.preset.ChannelPresetButton;
import pro.alvetro.components.preset.PluginPresetHelper;
import pro.alvetro.components.preset.PresetContextMenu;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;

public class ProdigyMXGroupPresetButton extends ChannelPresetButton<ProdigyMXGroupChannelFX> {
    public ProdigyMXGroupPresetButton(ProdigyMXGroupChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected ContextMenu createContextMenu() {
        contextMenu = new ContextMenu();

        PluginPresetHelper instance = PluginPresetHelper.getInstance();
        ProdigyMXDelayFacade delayFacade = channelFX.getDelayFacade();

        Menu delayItem = new Menu(ProdigyMXData.PluginType.DELAY.getDescription());
        // The entry is added before the enabled check, so the menu always holds exactly this one
        // item.
        contextMenu.getItems().add(delayItem);

        // The enabled state is read only when the menu is built, so a later toggle is not
        // reflected until the menu is created again.
        if (delayFacade.isEnabled()) {
            PresetContextMenu<DelayFacade> delayMenu = instance.getContextMenu(delayFacade);
            EasyBind.bindContent(delayItem.getItems(), delayMenu.getItems());
        } else {
            delayItem.setDisable(true);
        }

        return contextMenu;
    }
}
