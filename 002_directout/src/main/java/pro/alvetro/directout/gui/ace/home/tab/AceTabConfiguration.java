/*
 * Builds one sub-tab per bank of 32 channels, each with its own Multiselection over that bank's
 * slice of the channel list. Selecting a tab reloads the shared fader panel with that bank. It
 * then enables only that tab's multiselection among all those the channels panel holds, records
 * the tab index, and resizes the window. A tab button stays disabled while its bank lies beyond
 * the valid channel count.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.pane.AceChannelsPanel;
import pro.alvetro.directout.gui.ace.home.pane.AceFaderPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.tab.TabNamesEnum;
import pro.alvetro.domain.utils.StringUtils;

public class AceTabConfiguration {
	/**
	 * This is the number of channels per bank. The bit mask used in the rounding below works only
	 * because it is a power of two.
	 */
	private static final int OFFSET_CHANNELS = 32;

	private final String propertyPrefix;
	/**
	 * This is the index of the last tab whose action ran. It is 0 until a tab is selected.
	 */
	private int lastSelected;

	private final Multiselection[] multiselections;
	private final List<TabInfo> tabs;

	public static <C extends ChannelFX> AceTabConfiguration create(AceChannelsPanel channelsTab, List<? extends ChannelFX> channels,
			IntegerProperty validChannels, int subTabs, String propertyPrefix) {
		return new AceTabConfiguration(channelsTab, channels, validChannels, subTabs, propertyPrefix);
	}

	AceTabConfiguration(AceChannelsPanel channelsTab, List<? extends ChannelFX> channels, IntegerProperty validChannels, int subTabs,
			String propertyPrefix) {
		this.propertyPrefix = propertyPrefix;
		this.tabs = new ArrayList<>(subTabs);
		this.multiselections = new Multiselection[subTabs];

		for (int tab = 0; tab < subTabs; tab++) {
			// effectively final copies for use in the lambdas below
			final int finalTab = tab;
			// For example, tab 2 starts at channel offset 64.
			final int channelsOffset = finalTab * OFFSET_CHANNELS;

			AceFaderPanel faderPanel = channelsTab.getFaderPanel();
			final Multiselection multiselection = faderPanel.createNewMultiselection(channels, channelsOffset);

			BooleanBinding disableCondition = Bindings.createBooleanBinding(() -> {
				// round the valid channels up to a multiple of OFFSET_CHANNELS
				int validNow = validChannels.get();
				// For example, 40 valid channels give (40 + 31) & ~31 = 64, so validTabs is 2 and
				// tab 2 is disabled. With 0 valid channels every tab is disabled.
				validNow = (validNow + OFFSET_CHANNELS - 1) & ~(OFFSET_CHANNELS - 1);
				int validTabs = validNow / OFFSET_CHANNELS;

				final boolean disable = finalTab >= validTabs;

				return disable;
			}, validChannels);

			@SuppressWarnings("unchecked")
			Class<? extends TabNamesEnum> subclass = TabNames.getSubclass(AceTabNames.InputOutput.class, StringUtils.camelize(propertyPrefix));

			// The field name is the upper-cased prefix, an underscore and the bank's upper channel
			// bound, so tab 1 uses PREFIX_64.
			TabInfo theTabInfo = TabInfo.create(TabNames.getField(subclass, propertyPrefix.toUpperCase() + "_" + (tab + 1) * OFFSET_CHANNELS), null,
					(tabInfo, tabStackPane) -> {
						faderPanel.changeChannels(channels, validChannels, channelsOffset, this.propertyPrefix);

						// Special operation: first, deselect all the other Multiselection objects,
						// and after this, select the "own" reference
						for (Multiselection ms : channelsTab.getMultiselections()) {
							if (ms == multiselection) {
								ms.setEnabled(true);
								ms.setFaders(faderPanel.getFaders());
								ms.setGUIComponents(new GUIComponent[] { ms.getComponent() });
								faderPanel.setMultiselection(ms);
							} else {
								ms.setEnabled(false);
							}
						}

						lastSelected = finalTab;
						UndecoratedStage.resizeWindowFromNode(channelsTab);
					});
			// The binding re-evaluates whenever validChannels changes, so tabs enable and disable
			// as channels appear or vanish.
			theTabInfo.getButton().disableProperty().bind(disableCondition);

			tabs.add(theTabInfo);
			multiselections[tab] = multiselection;
		}
	}

	public String getPropertyPrefix() {
		return propertyPrefix;
	}

	public int getLastSelected() {
		return lastSelected;
	}

	public List<TabInfo> getTabs() {
		return tabs;
	}

	public Multiselection[] getMultiselections() {
		return multiselections;
	}

}
