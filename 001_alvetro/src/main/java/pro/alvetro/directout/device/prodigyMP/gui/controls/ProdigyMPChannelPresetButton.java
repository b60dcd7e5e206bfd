/*
 * Builds a channel's preset context menu with one entry per insert point, each prefixed by a slot
 * number. Slot numbers depend on channel style: input channels number the plugins 1 to 4 in list
 * order, output channels 4 to 1. Empty and external slots get plain items with no presets.
 * Dynamic, delay, FIR and IIR slots get submenus whose items are bound with EasyBind to the preset
 * menu that PluginPresetHelper provides for that plugin's facade, so each submenu follows that
 * menu's items.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls;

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
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.iir.ProdigyMPIirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPChannelPresetButton extends ChannelPresetButton<ProdigyMPDspChannelFX> {

    public ProdigyMPChannelPresetButton(ProdigyMPDspChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected ContextMenu createContextMenu() {
        // Each call replaces the inherited contextMenu field with a fresh menu and returns it.
        contextMenu = new ContextMenu();
        PluginPresetHelper helper = PluginPresetHelper.getInstance();

        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        // Both arrays have four entries, and slot i takes indexes[i] as its displayed number.
        int[] indexes = null;

        switch (channelFX.getChannelStyle()) {
            case INPUT_STYLE -> indexes = new int[]{1, 2, 3, 4};
            case OUTPUT_STYLE -> indexes = new int[]{4, 3, 2, 1};
        }


        ObservableList<ProdigyMPInsertPointFacade> pluginsUnmodifiable = channelFX.getPluginsUnmodifiable();

        for (int i = 0; i < pluginsUnmodifiable.size(); i++) {
            // For example, on an output channel the first plugin (i = 0) gets the prefix "4-".
            String index = indexes[i] + "-";
            ProdigyMPInsertPointFacade plugin = pluginsUnmodifiable.get(i);
            PluginReference reference = plugin.getReference();
            int type = reference.getType();

            // The reference's numeric type code is mapped to a PluginType, which picks the kind of
            // menu entry.
            switch (ProdigyMPData.PluginType.getFromCode(type)) {
                case EMPTY -> {
                    contextMenu.getItems().add(new MenuItem(index + ProdigyMPData.PluginType.EMPTY.getDescription()));
                }
                case EXTERNAL -> {
                    contextMenu.getItems().add(new MenuItem(index + ProdigyMPData.PluginType.EXTERNAL.getDescription()));
                }
                case DYNAMIC -> {
                    Menu dynamicItem = new Menu(index + ProdigyMPData.PluginType.DYNAMIC.getDescription());
                    // The facade is looked up from the reference and cast to the class its type
                    // code names; the casts in the later cases follow the same rule.
                    DynamicFacade dynamicFacade = (DynamicFacade) dspFacade.getPluginFacadeFromReference(reference);
                    PresetContextMenu<DynamicFacade> dynamicMenu = helper.getContextMenu(dynamicFacade);
                    // bindContent keeps this submenu's items in step with the helper's preset menu
                    // instead of copying them once.
                    EasyBind.bindContent(dynamicItem.getItems(), dynamicMenu.getItems());

                    contextMenu.getItems().add(dynamicItem);
                }
                case DELAY -> {
                    Menu delayItem = new Menu(index + ProdigyMPData.PluginType.DELAY.getDescription());
                    DelayFacade delayFacade = (DelayFacade) dspFacade.getPluginFacadeFromReference(reference);
                    PresetContextMenu<DelayFacade> delayMenu = helper.getContextMenu(delayFacade);

                    EasyBind.bindContent(delayItem.getItems(), delayMenu.getItems());

                    contextMenu.getItems().add(delayItem);
                }
                case FIR_EQUALIZER -> {
                    Menu firItem = new Menu(index + ProdigyMPData.PluginType.FIR_EQUALIZER.getDescription());
                    ProdigyMPFirEqualizerFacade firFacade = (ProdigyMPFirEqualizerFacade) dspFacade.getPluginFacadeFromReference(reference);
                    // FIR and IIR facades are both given an EqualizerFacade preset menu from the
                    // helper.
                    PresetContextMenu<EqualizerFacade> firMenu = helper.getContextMenu(firFacade);

                    EasyBind.bindContent(firItem.getItems(), firMenu.getItems());

                    contextMenu.getItems().add(firItem);
                }
                case IIR_EQUALIZER -> {
                    Menu iirItem = new Menu(index + ProdigyMPData.PluginType.IIR_EQUALIZER.getDescription());
                    ProdigyMPIirEqualizerFacade iirFacade = (ProdigyMPIirEqualizerFacade) dspFacade.getPluginFacadeFromReference(reference);
                    PresetContextMenu<EqualizerFacade> iirMenu = helper.getContextMenu(iirFacade);

                    EasyBind.bindContent(iirItem.getItems(), iirMenu.getItems());

                    contextMenu.getItems().add(iirItem);
                }
            }
        }

        return contextMenu;
    }

}
