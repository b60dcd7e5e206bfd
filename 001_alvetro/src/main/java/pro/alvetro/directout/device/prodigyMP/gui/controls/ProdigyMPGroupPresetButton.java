/*
 * Builds the preset context menu for a group channel, with one submenu for the FIR equalizer and
 * one for delay, each titled with its plugin type description. When the matching facade is
 * enabled, the submenu's items are bound to the preset menu that PluginPresetHelper supplies for
 * that facade. Otherwise the submenu is still added but disabled, so both entries always appear.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls;

import com.tobiasdiez.easybind.EasyBind;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.preset.ChannelPresetButton;
import pro.alvetro.components.preset.PluginPresetHelper;
import pro.alvetro.components.preset.PresetContextMenu;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPGroupEqualizerFacade;

public class ProdigyMPGroupPresetButton extends ChannelPresetButton<ProdigyMPGroupChannelFX> {


	public ProdigyMPGroupPresetButton(ProdigyMPGroupChannelFX channelFX) {
		super(channelFX);
	}

	/**
	 * Each call assigns a fresh menu to the inherited contextMenu field and returns it. Equalizer
	 * comes before delay because that is the order of the add calls.
	 */
	protected ContextMenu createContextMenu() {
		contextMenu = new ContextMenu();

		PluginPresetHelper aInstance = PluginPresetHelper.getInstance();
		ProdigyMPGroupEqualizerFacade anEqFacade = channelFX.getEqualizerFacade();

		Menu anEQItem = new Menu(ProdigyMPData.PluginType.FIR_EQUALIZER.getDescription());
		contextMenu.getItems().add(anEQItem);

		if (anEqFacade.isEnabled()) {

			PresetContextMenu<EqualizerFacade> anEQPreset = aInstance.getContextMenu(anEqFacade);
			// bindContent keeps the submenu's items in step with the helper's preset list, so
			// later changes to that list show up without rebuilding the menu.
			EasyBind.bindContent(anEQItem.getItems(), anEQPreset.getItems());
		} else {
			anEQItem.setDisable(true);
		}


		ProdigyMPDelayFacade aDelayFacade = channelFX.getDelayFacade();
		Menu aDelayItem = new Menu(ProdigyMPData.PluginType.DELAY.getDescription());
		contextMenu.getItems().add(aDelayItem);

		if (aDelayFacade.isEnabled()) {
			PresetContextMenu<DelayFacade> aDelayPreset = aInstance.getContextMenu(aDelayFacade);
			EasyBind.bindContent(aDelayItem.getItems(), aDelayPreset.getItems());
		} else {
			aDelayItem.setDisable(true);
		}


		return contextMenu;
	}
}
