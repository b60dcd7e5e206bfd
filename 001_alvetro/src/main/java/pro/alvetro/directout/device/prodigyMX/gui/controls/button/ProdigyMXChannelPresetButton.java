/*
 * Builds the right-click preset menu for one DSP channel, with one entry per insert point in the
 * channel's plugin list. Each entry is labelled with a slot number and the plugin type. Dynamic,
 * delay and IIR equalizer plugins become submenus whose items are bound to the preset menu that
 * PluginPresetHelper supplies for that plugin's facade. The facade is looked up on the device's
 * DSP facade through the plugin's reference. Empty and external slots get plain items that have no
 * action attached.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.button;

import com.tobiasdiez.easybind.EasyBind;

import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.preset.ChannelPresetButton;
import pro.alvetro.components.preset.PluginPresetHelper;
import pro.alvetro.components.preset.PresetContextMenu;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.eq.iir.ProdigyMXIirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXChannelPresetButton extends ChannelPresetButton<ProdigyMXDspChannelFX> {
    public ProdigyMXChannelPresetButton(ProdigyMXDspChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected ContextMenu createContextMenu() {
        // Fills the inherited contextMenu field, which is also returned at the end, so each call
        // replaces the previous menu with a freshly built one.
        contextMenu = new ContextMenu();

        PluginPresetHelper helper = PluginPresetHelper.getInstance();

        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();

        // Insert point numbering runs in reverse for output channels
        int[] indexes = null;
        // Position i in the plugin list is labelled indexes[i], so the same list order gets
        // opposite slot numbers for input and output channels.
        switch (channelFX.getChannelStyle()) {
            case INPUT_STYLE:
                indexes = new int[]{1, 2, 3, 4};
                break;
            case OUTPUT_STYLE:
                indexes = new int[]{4, 3, 2, 1};
                break;
        }

        ObservableList<ProdigyMXInsertPointFacade> pluginsUnmodifiable = channelFX.getPluginsUnmodifiable();
        for (int i = 0; i < pluginsUnmodifiable.size(); i++) {

            // For example, on an output channel the second plugin (i = 1) gets the prefix "3-",
            // and on an input channel it gets "2-".
            String index = indexes[i] + "-";
            ProdigyMXInsertPointFacade plugin = pluginsUnmodifiable.get(i);

            PluginReference reference = plugin.getReference();
            int type = reference.getType();

            // The numeric type code in the reference picks the branch, and that branch also
            // decides which facade type the looked-up facade is cast to.
            switch (ProdigyMXData.PluginType.getFromCode(type)) {
                case EMPTY:
                    // These items have no handler, so they only show what sits in the slot.
                    contextMenu.getItems().add(new MenuItem(index + ProdigyMXData.PluginType.EMPTY.getDescription()));
                    break;
                case EXTERNAL:
                    contextMenu.getItems().add(new MenuItem(index + ProdigyMXData.PluginType.EXTERNAL.getDescription()));
                    break;
                case DYNAMIC:
                    Menu dynamicItem = new Menu(index + ProdigyMXData.PluginType.DYNAMIC.getDescription());
                    // The cast only works if the DSP facade returns a DynamicFacade for a
                    // reference whose type code is DYNAMIC.
                    DynamicFacade dynamicFacade = (DynamicFacade) dspFacade.getPluginFacadeFromReference(reference);
                    PresetContextMenu<DynamicFacade> dynamicMenu = helper.getContextMenu(dynamicFacade);
                    // bindContent keeps the submenu's items in step with the preset menu's item
                    // list, so later changes to that list appear without rebuilding this menu.
                    EasyBind.bindContent(dynamicItem.getItems(), dynamicMenu.getItems());
                    contextMenu.getItems().add(dynamicItem);
                    break;
                case DELAY:
                    Menu delayItem = new Menu(index + ProdigyMXData.PluginType.DELAY.getDescription());
                    DelayFacade delayFacade = (DelayFacade) dspFacade.getPluginFacadeFromReference(reference);
                    PresetContextMenu<DelayFacade> delayMenu = helper.getContextMenu(delayFacade);
                    EasyBind.bindContent(delayItem.getItems(), delayMenu.getItems());
                    contextMenu.getItems().add(delayItem);
                    break;
                case IIR_EQUALIZER:
                    Menu iirItem = new Menu(index + ProdigyMXData.PluginType.IIR_EQUALIZER.getDescription());
                    ProdigyMXIirEqualizerFacade iirFacade = (ProdigyMXIirEqualizerFacade) dspFacade.getPluginFacadeFromReference(reference);
                    // The device-specific IIR facade is passed in, but the menu that comes back is
                    // typed on the generic EqualizerFacade.
                    PresetContextMenu<EqualizerFacade> iirMenu = helper.getContextMenu(iirFacade);
                    EasyBind.bindContent(iirItem.getItems(), iirMenu.getItems());
                    contextMenu.getItems().add(iirItem);
                    break;
            }
        }

        return contextMenu;
    }
}
