/*
 * Edits a trigger that fires on a channel's mute state. It reuses the channel picker and mute LED
 * of the parent mute configurator, so the parent setup has to run before the selector is added.
 * loadTrigger turns a saved map back into UI state, and getConfiguration builds that map. Both use
 * the keys channelOrdinals and value. The value's type depends on the channel category, so the two
 * switches must change together. A missing value means the trigger matches any mute state.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.geometry.VPos;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.ChannelMuteConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelMuteTriggerConfigurator extends ChannelMuteConfigurator implements TriggerRebuilder {

	private CustomValueSelector customValueSelector;

	public ChannelMuteTriggerConfigurator(final VirtualDeviceFX device) {
		super(device);
	}

	@Override
	protected void initWithDevice(final VirtualDeviceFX device) {
		super.initWithDevice(device);

		// Adds a row for the selector-and-LED layout. In JavaFX, -1 means use the computed size
		// for min and max; the preferred height is 45 px.
		grid.getRowConstraints().add(new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true));

		customValueSelector = new CustomValueSelector();
		GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 1);

		// The LED is bound rather than set, so it is disabled exactly while the selector is in
		// all-values mode and follows every later mode switch.
		muteLed.disableProperty().bind(customValueSelector.customMode().not());
		GridPaneUtilities.replaceNode(grid, muteLed, 1, 2);
	}

	@Override
	public void loadTrigger(final TriggerFX trigger) throws IncompleteConfigurationException {
		Map<String, Object> configuration = trigger.getConfiguration();
		// Reads back the boxed ordinal list that getConfiguration stores; without it the channel
		// cannot be located.
		List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
		if (channelOrdinals == null) {
			throw new IncompleteConfigurationException();
		}
		ChannelFX channel = selector.findChannel(channelOrdinals);
		if (channel == null) {
			throw new IncompleteConfigurationException();
		}
		selector.setSelectedChannel(channel);

		// Stays null when value is absent or the category has no case, which puts the selector
		// into all-values mode below.
		Boolean muted = null;
		ChannelCategory channelCategory = channel.getChannelCategory();
		switch (channelCategory) {
			case IN:
				boolean isGeneratorCHannel = isGenerator(channel);
				Boolean enable;
				if (isGeneratorCHannel) {
					// Generator inputs save an enable flag, so the stored value is inverted: true
					// means not muted.
					enable = (Boolean) configuration.get("value");
					if (enable != null) {
						muted = !enable;
					}
				} else {
					Integer mutedAsInt = (Integer) configuration.get("value");
					if (mutedAsInt != null) {
						// Other inputs save 1 for muted; any other integer reads as unmuted, so 0
						// gives false.
						muted = mutedAsInt == 1;
					}
				}
				break;
			case OUT:
				Integer mutedAsInt = (Integer) configuration.get("value");
				if (mutedAsInt != null) {
					muted = mutedAsInt == 1;
				}
				break;
			case DSP:
			case MATRIX_SOURCE:
			case MATRIX_MASTER:
			case SUMMING_BUS:
			case GROUP:
				// These categories save the mute flag itself as a Boolean.
				muted = (Boolean) configuration.get("value");
				break;
			default:
				break;
		}

		if (muted != null) {
			customValueSelector.setCustomMode();
			muteLed.setSelected(muted);
		} else {
			customValueSelector.setAllValuesMode();
		}
	}

	@Override
	public Map<String, Object> getConfiguration() {
		ChannelFX selectedChannel = selector.getSelectedChannel();
		if (selectedChannel == null) {
			highlightError(selector, true);
			// Null tells the caller the configuration is incomplete; the channel picker is left
			// highlighted.
			return null;
		}

		Map<String, Object> map = new HashMap<>();
		String systemLabel = selectedChannel.getSystemLabel();
		map.put("channelLabel", systemLabel);
		int[] buildingElementOrdinals = selectedChannel.getBuildingElementOrdinals();
		List<Integer> ordinalsArray = Arrays.stream(buildingElementOrdinals).boxed().collect(Collectors.toList());
		map.put("channelOrdinals", ordinalsArray);
		String command = computeCommand(selectedChannel);
		map.put("obj", command);

		// Only custom mode writes value; leaving it out is how any-value mode is stored, matching
		// the null branch in loadTrigger.
		if (customValueSelector.isCustomMode()) {
			boolean muted = muteLed.isSelected();
			ChannelCategory channelCategory = selectedChannel.getChannelCategory();
			switch (channelCategory) {
				case IN:
					boolean isGeneratorChannel = isGenerator(selectedChannel);
					if (isGeneratorChannel) {
						// This is the inverse of the read side: muted true is stored as false.
						map.put("value", !muted);  //value is called "enables"
					} else {
						int mutedAsInt = muted ? 1 : 0;
						map.put("value", mutedAsInt);
					}
					break;
				case OUT:
					int mutedAsInt = muted ? 1 : 0;
					map.put("value", mutedAsInt);
					break;
				case DSP:
				case MATRIX_SOURCE:
				case MATRIX_MASTER:
				case SUMMING_BUS:
				case GROUP:
					map.put("value", muted);
					break;
				default:
					break;
			}
		}

		return map;
	}

}
