/*
 * Builds the EARS port choices for MX triggers from the MX port enum, one entry per constant,
 * using its code and first description.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.trigger;

import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.EARSTriggerConfigurator;

public class ProdigyMXEARSTriggerConfigurator extends EARSTriggerConfigurator {

	@Override
	protected ObservableList<EARSConfigurator.EARSPortHolder> getTheItems() {

		// Entries follow enum declaration order. Stream.toList gives an unmodifiable list, and
		// observableList wraps that same list, so callers must not add or remove items.
		List<EARSConfigurator.EARSPortHolder> tmp = Arrays.stream(ProdigyMXData.EARSPortEnum.values())
				.map(portEnum -> new EARSConfigurator.EARSPortHolder(portEnum.getCode(), portEnum.getDescription1()))
				.toList();

		return FXCollections.observableList(tmp);
	}

}
