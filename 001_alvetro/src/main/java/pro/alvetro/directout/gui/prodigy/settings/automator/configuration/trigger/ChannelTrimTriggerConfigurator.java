/*
 * Edits a trigger that fires on a channel's trim value, reusing the channel picker and trim
 * spinner of the parent trim configurator. The parent setup runs first; then a custom-value
 * selector is added and the spinner is moved beneath it. loadTrigger and getConfiguration are
 * inverses over the keys channelOrdinals and value. An absent value stands for any trim value.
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
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.ChannelTrimConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelTrimTriggerConfigurator extends ChannelTrimConfigurator implements TriggerRebuilder {

	private CustomValueSelector customValueSelector;

	public ChannelTrimTriggerConfigurator(final VirtualDeviceFX device) {
		super(device);
	}

	@Override
	protected void initWithDevice(final VirtualDeviceFX device) {
		super.initWithDevice(device);

		grid.getRowConstraints().add(new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true));

		customValueSelector = new CustomValueSelector();
		GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 1);

		// The spinner is editable only in custom mode, and binding keeps it in step with every
		// selector change.
		trimSpinner.disableProperty().bind(customValueSelector.customMode().not());
		GridPaneUtilities.replaceNode(grid, trimSpinner, 1, 2);
	}

	@Override
	public void loadTrigger(final TriggerFX trigger) throws IncompleteConfigurationException {
		Map<String, Object> configuration = trigger.getConfiguration();
		List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
		if (channelOrdinals == null) {
			throw new IncompleteConfigurationException();
		}
		ChannelFX channel = selector.findChannel(channelOrdinals);
		if (channel == null) {
			throw new IncompleteConfigurationException();
		}
		selector.setSelectedChannel(channel);

		// Read as a Double, the same type getConfiguration writes from the spinner.
		Double trim = (Double) configuration.get("value");

		// A stored trim switches to custom mode and shows the number; for example, -3.5 appears in
		// the spinner. With no stored trim, the selector uses all-values mode.
		if (trim != null) {
			customValueSelector.setCustomMode();
			trimSpinner.setValue(trim);
		} else {
			customValueSelector.setAllValuesMode();
		}
	}

	@Override
	public Map<String, Object> getConfiguration() {
		// Clears marks left by a previous failed attempt before validating again.
		clearHighlights(selector, trimSpinner);
		ChannelFX selectedChannel = selector.getSelectedChannel();
		if (selectedChannel == null) {
			highlightError(selector, true);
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

		// Without custom mode no value key is written, which loadTrigger reads back as all-values
		// mode.
		if (customValueSelector.isCustomMode()) {
			Double trim = (Double) trimSpinner.getValue();
			map.put("value", trim);
		}
		return map;
	}

}
